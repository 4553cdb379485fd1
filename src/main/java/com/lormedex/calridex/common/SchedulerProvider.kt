/*
 * Shares RxJava schedulers as top-level values, which Java reaches through the SchedulerProvider
 * class, for example SchedulerProvider.getIoScheduler().
 */
@file:JvmName("SchedulerProvider")

package com.lormedex.calridex.common

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

val ioScheduler: Scheduler = Schedulers.io()
val mainScheduler = AndroidSchedulers.mainThread()
val newThreadScheduler: Scheduler = Schedulers.newThread()
