/*
 * Shows one feed post from a DynamicBean and forwards every tap on it to a DynamicClickListener,
 * with the bean attached. setData stores the bean and always refreshes the text, badges and
 * buttons through updateViews. It rebuilds the media area (video cover or image grid) only when
 * the bean changed and the video URL differs. The video cover load feeds setVideoThumb, which
 * sizes the cover by its orientation and reports a render mode to the DynamicVideoActionListener.
 * Listeners and the item type should be set before setData, because each one is read only when a
 * refresh or a tap happens.
 */
package com.zenlemex.chatapp.dynamic.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.image.ImageLoadCallback
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.utils.ScreenUtils
import com.zenlemex.chatapp.R
import com.zenlemex.chatapp.dynamic.listener.DynamicClickListener
import com.zenlemex.chatapp.dynamic.listener.DynamicVideoActionListener
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.scwang.smartrefresh.layout.util.DensityUtil
import tv.zenlemex.core.util.AppContextProvider

class DynamicItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
    ) : LinearLayout(context, attrs, defStyleAttr) {
    
    /**
     * Item types decide which action buttons updateViews shows. Only GENDER_MALE is compared
     * against, so any other gender value, including unknown ones, gets the female drawables.
     */
    companion object {
        const val TYPE_DEFAULT = 1
        const val TYPE_DELETABLE = 2
        const val TYPE_FOLLOWABLE = 3
        const val TYPE_HIDDEN = 4
        const val GENDER_MALE = 1
        const val GENDER_FEMALE = 0
    }
    
    /**
     * Current post; every click handler does nothing while it is still null.
     */
    private var data: DynamicBean? = null
    /**
     * Read from the first attribute of the DynamicItemView styleable; a later setType only takes
     * effect on the next setData.
     */
    private var itemType: Int = TYPE_DEFAULT
    private var clickListener: DynamicClickListener? = null
    private var videoActionListener: DynamicVideoActionListener? = null
    var tabType: Int = 0
    var autoStartPlay: Boolean = false
    /**
     * Auto play dispatches the video URL only when this equals 1.
     */
    private var autoPlayMode: Int = 1
    private var currentVideoUrl: String? = null
    private var currentIsDetail: Boolean = false
    /**
     * Rewritten by setVideoThumb each time a cover arrives: 0 when the cover is taller than wide,
     * otherwise 1.
     */
    var renderMode: Int = 0 // 0: portrait, 1: landscape
    var position: Int = 0
    
    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DynamicItemView)
        itemType = typedArray.getInt(0, TYPE_DEFAULT)
        typedArray.recycle()
        // Inflated into this LinearLayout, so all the findViewById calls below search the inflated
        // children.
        LayoutInflater.from(context).inflate(com.mosheng.jiaoyouba.R.layout.dynamic_item_view, this)
        // 点击头像进入对方个人主页
        findViewById<CornerImageView>(R.id.ivAvatar).setOnClickListener {
            data?.let { dynamic ->
                clickListener?.onUserClick(dynamic.userId())
            }
        }
        findViewById<RelativeLayout>(R.id.rlUserInfo).setOnClickListener {
            data?.let { dynamic ->
                clickListener?.onUserClick(dynamic.userId())
            }
        }
        // 点击内容，进入动态详情
        findViewById<TextView>(R.id.tvContent).setOnClickListener {
            data?.let { dynamic ->
                clickListener?.onContentClick(dynamic)
            }
        }
        // Tapping anywhere else on the item opens the post, just like tapping its text or the
        // "show all" label.
        setOnClickListener {
            data?.let { dynamic ->
                clickListener?.onContentClick(dynamic)
            }
        }
        findViewById<TextView>(R.id.tvContentAll).setOnClickListener {
            data?.let { dynamic ->
                clickListener?.onContentClick(dynamic)
            }
        }
        // 点击点赞按钮
        findViewById<LinearLayout>(R.id.llLike).setOnClickListener {
            data?.let { dynamic ->
                clickListener?.onLikeClick(dynamic)
            }
        }
        
        // 点击评论按钮
        findViewById<LinearLayout>(R.id.llComment).setOnClickListener {
            data?.let { dynamic ->
                clickListener?.onCommentClick(dynamic)
            }
        }
        
        // 点击打招呼按钮
        findViewById<LinearLayout>(R.id.llPickup).setOnClickListener {
            // The post id goes with the user id, so the greeting can be tied to this post.
            data?.let { dynamic ->
                clickListener?.onPickupClick(dynamic.userId(), dynamic.dynamicId())
            }
        }
        
        // 点击视频
        findViewById<RelativeLayout>(R.id.rlVideo).setOnClickListener {
            // The view itself is passed so the receiver can reach getVideoLayout and the thumb
            // show/hide methods.
            data?.let { dynamic ->
                clickListener?.onVideoClick(dynamic, this@DynamicItemView)
            }
        }
        
        // 点击图片
        findViewById<DynamicNineGridLayout>(R.id.nineGridLayout).setOnItemClickListener { _, _, pos, _ ->
            data?.let { dynamic ->
                if (!dynamic.images()[pos].thumbUrl.isNullOrEmpty() || !dynamic.images()[pos].imageUrl.isNullOrEmpty()) {
                    // Taps on a grid cell whose image has neither a thumb nor a full URL are
                    // ignored; pos is assumed to index into dynamic.images().
                    clickListener?.onImageClick(dynamic, dynamic.images()[pos])
                }
            }
        }
        
        // 删除动态
        findViewById<ImageView>(R.id.ivDeleteDynamic).setOnClickListener {
            data?.let { dynamic ->
                clickListener?.onDeleteClick(dynamic)
            }
        }
        
        // 点击关注
        findViewById<ImageView>(R.id.ivFollow).setOnClickListener {
            // Passes the wanted new state, the inverse of the current one, so a followed user gets
            // false (unfollow).
            data?.let { dynamic ->
                clickListener?.onFollowClick(dynamic.userId(), !dynamic.isFollowed())
            }
        }

        // 初始化视频按钮宽高
        val screenWidth = ScreenUtils.getScreenWidth(context)
        // Tile width is one third of the screen minus 34dp of margins. On a 1080px screen at
        // density 3: (1080 - 102) / 3 = 326px wide, then 326 * 1.78 = 580px tall.
        val imgWhdth = (screenWidth - DensityUtil.dp2px(34f)) / 3f
        val videoRlyout = findViewById<RelativeLayout>(R.id.rlVideo)
        val layoutParams = videoRlyout.layoutParams
        (layoutParams as ViewGroup.LayoutParams).width = imgWhdth.toInt()
        // 按照3 ： 5.33的比例来调整视频宽高，全屏为9 ： 16
        layoutParams.height = (layoutParams.width * 1.78).toInt()
        // The params have to be assigned back for the new size to trigger a relayout.
        videoRlyout.layoutParams = layoutParams
    }
    
    /**
     * Only stores the type; nothing is redrawn until the next setData.
     */
    fun setType(type: Int) {
        this.itemType = type
    }
    
    fun setOnDynamicClickListener(listener: DynamicClickListener?) {
        this.clickListener = listener
    }
    
    fun setVideoActionListener(listener: DynamicVideoActionListener) {
        this.videoActionListener = listener
    }
    
    /**
     * updateViews always runs, so counts, like state and buttons stay current even when the media
     * area is left alone. The media area, which reloads the cover and may dispatch the URL, is
     * rebuilt only for a post without video or for a video whose URL differs from the old one. An
     * equal bean (compared through ==, i.e. equals) skips it entirely.
     */
    fun setData(data: DynamicBean) {
        val oldData = this.data
        this.data = data
        updateViews()
        if (this.data == null || this.data == oldData) return
        if (this.data!!.videoInfo() == null) {
            updateMediaArea(this.data!!)
        } else if (!isSameVideo(this.data, oldData)) {
            updateMediaArea(this.data!!)
        }
    }
    
    /**
     * True only when both posts carry videoInfo and the first URL is non-empty and equal to the
     * second; any null or an empty URL counts as a different video.
     */
    private fun isSameVideo(data1: DynamicBean?, data2: DynamicBean?): Boolean {
        if (data1 == null || data2 == null) return false
        if (data1.videoInfo() == null || data2.videoInfo() == null) return false
        return !data1.videoInfo()!!.url().isNullOrEmpty() && data1.videoInfo()!!.url() == data2.videoInfo()!!.url()
    }
    
    fun setCurrentIsDetail(isDetail: Boolean) {
        this.currentIsDetail = isDetail
    }
    
    /**
     * Redraws everything except the media area, reading only the current bean. Nothing happens
     * when data is null.
     */
    private fun updateViews() {
        data?.let { dynamic ->
            // 设置帖子内容
            findViewById<TextView>(R.id.tvContent).text = dynamic.content()
            if (TextUtils.isEmpty(dynamic.content())) {
                findViewById<TextView>(R.id.tvContent).visibility = View.GONE
                findViewById<TextView>(R.id.tvContentAll).visibility = View.GONE
            } else {
                // Hidden and followable items always show the full text, with no "show all" link.
                if (itemType == TYPE_HIDDEN || itemType == TYPE_FOLLOWABLE) {
                    findViewById<TextView>(R.id.tvContent).maxLines = Int.MAX_VALUE
                    findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvContentAll).visibility = View.GONE
                    findViewById<TextView>(R.id.tvContent).text = dynamic.content()
                } else {
                    // Other types clip the text to three lines. The "show all" link is decided
                    // after a 100ms delay, because the TextView layout is not ready right after
                    // setting text. The exception catch covers a layout that is still null at that
                    // point.
                    findViewById<TextView>(R.id.tvContent).maxLines = 3
                    findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvContent).text = dynamic.content()
                    findViewById<TextView>(R.id.tvContent).postDelayed(object : Runnable {
                        override fun run() {
                            try {
                                val layout = findViewById<TextView>(R.id.tvContent).layout
                                val lineCount = findViewById<TextView>(R.id.tvContent).lineCount
                                // Checks only the last visible line. For example, text that would
                                // wrap to five lines has lineCount 3 here, and if line index 2
                                // reports ellipsized characters, the link becomes visible.
                                if (layout.getEllipsisCount(lineCount - 1) > 0) {
                                    findViewById<TextView>(R.id.tvContentAll).visibility = View.VISIBLE
                                } else {
                                    findViewById<TextView>(R.id.tvContentAll).visibility = View.GONE
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }, 100)
                }
            }

            // 设置年龄
            val ageDrawableRes = if (dynamic.gender() == GENDER_MALE) {
            com.calridex.videolive.R.drawable.icon_boy_social
            } else {
            com.calridex.videolive.R.drawable.icon_girl_social
            }
            
                val bgDrawableRes = if (dynamic.gender() == GENDER_MALE) {
                com.mosheng.jiaoyouba.R.drawable.bg_user_male
                } else {
                com.mosheng.jiaoyouba.R.drawable.bg_user_female
            }
            
            // Both icon and background follow the same gender test, so they always match.
            val drawable = context.resources.getDrawable(ageDrawableRes)
            val drawableBg = context.resources.getDrawable(bgDrawableRes)
            // 必须设置图片大小，否则不显示
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            // setCompoundDrawables uses the drawable's bounds as given, which is why the bounds
            // are set from the minimum size just above.
            findViewById<TextView>(R.id.tvGender).setCompoundDrawables(drawable, null, null, null)
            findViewById<TextView>(R.id.tvGender).setBackgroundDrawable(drawableBg)
            findViewById<TextView>(R.id.tvGender).text = dynamic.age().toString()
            
            // 设置头像
            val placeholderRes = if (dynamic.gender() == GENDER_MALE) {
                com.lormedex.calridex.R.drawable.btn_login_man_pre
            } else {
                com.lormedex.calridex.R.drawable.btn_login_girl_pre
            }

            // The same gender-based placeholder is used both while loading and on error.
            ImageLoader.getInstance().loadImage(context, findViewById<CornerImageView>(R.id.ivAvatar), dynamic.avatarUrl(), placeholderRes, placeholderRes)
            
            // 设置昵称
            findViewById<TextView>(R.id.tvNickName).text = dynamic.nickname()
            
            // 设置星座
            findViewById<TextView>(R.id.tvConstellation).visibility = 
                if (dynamic.constellation().isNullOrEmpty()) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.tvConstellation).text = dynamic.constellation()
            
            // 是否主动与此发布者取得联系
            if (dynamic.isPickedUp()) {
                findViewById<ImageView>(R.id.ivPickup).setImageResource(com.mosheng.jiaoyouba.R.drawable.btn_moments_hi_pre)
            } else {
                findViewById<ImageView>(R.id.ivPickup).setImageResource(com.mosheng.jiaoyouba.R.drawable.btn_moments_hi_nor)
                }
            
            // 是否已赞
            if (dynamic.isLiked()) {
                findViewById<ImageView>(R.id.ivIsLike).setImageResource(com.mosheng.jiaoyouba.R.drawable.btn_moments_like_pre)
            } else {
                findViewById<ImageView>(R.id.ivIsLike).setImageResource(com.mosheng.jiaoyouba.R.drawable.btn_moments_like_nor)
            }
            
            // 设置地理位置
            findViewById<LinearLayout>(R.id.llLocation).visibility = 
                if (dynamic.province().isNullOrEmpty() && dynamic.city().isNullOrEmpty()) View.GONE else View.VISIBLE
            
            // With no city, only the province is shown; otherwise both are joined with " · ".
            if (dynamic.city().isNullOrEmpty()) {
                findViewById<TextView>(R.id.tvLocation).text = dynamic.province()
            } else {
                findViewById<TextView>(R.id.tvLocation).text = dynamic.province() + " · " + dynamic.city()
            }
            
            // 设置点赞数
            if (dynamic.likeCount() <= 0) {
                // INVISIBLE rather than GONE keeps the space reserved, so the icons do not shift
                // when a count drops to zero.
                findViewById<TextView>(R.id.tvLikeCount).visibility = View.INVISIBLE
            } else {
                findViewById<TextView>(R.id.tvLikeCount).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvLikeCount).text = dynamic.likeCount().toString()
            }
            
            // 设置评论数
            if (dynamic.commentCount() <= 0) {
                findViewById<TextView>(R.id.tvCommentCount).visibility = View.INVISIBLE
            } else {
                findViewById<TextView>(R.id.tvCommentCount).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvCommentCount).text = dynamic.commentCount().toString()
            }
            
            // 认证情况
            if (dynamic.isVerified()) {
                findViewById<ImageView>(R.id.ivIsAuth).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.ivIsAuth).visibility = View.GONE
            }
            
            // 时间和浏览量
            if (dynamic.viewCount() == 0) {
                // With no views, only the publish time is shown; otherwise the format string
                // combines time and view count.
                findViewById<TextView>(R.id.tvTime).text = dynamic.publishTime()
            } else {
                findViewById<TextView>(R.id.tvTime).text = 
                    String.format(
                        context.getString(com.mosheng.jiaoyouba.R.string.dynamic_viewer_count),
                        dynamic.publishTime(),
                        dynamic.viewCount()
                    )
            }
            
            // 根据类型做不同处理
            when (itemType) {
                TYPE_DEFAULT -> {
                    // 审核模式下不显示打招呼按钮
                    if (AppConfig.getInstance().isCheckMode()) {
                        findViewById<LinearLayout>(R.id.llPickup).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.llPickup).visibility = View.VISIBLE
                    }
                    findViewById<ImageView>(R.id.ivDeleteDynamic).visibility = View.GONE
                    findViewById<ImageView>(R.id.ivFollow).visibility = View.GONE
                    findViewById<ImageView>(R.id.ivFollow).visibility = View.GONE
                }
                TYPE_DELETABLE -> {
                    findViewById<LinearLayout>(R.id.llPickup).visibility = View.GONE
                    findViewById<ImageView>(R.id.ivDeleteDynamic).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ivFollow).visibility = View.GONE
                    findViewById<ImageView>(R.id.ivFollow).visibility = View.GONE
                }
                TYPE_FOLLOWABLE -> {
                    // 审核模式下不显示打招呼按钮
                    if (AppConfig.getInstance().isCheckMode()) {
                        findViewById<LinearLayout>(R.id.llPickup).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.llPickup).visibility = View.VISIBLE
                    }
                    findViewById<ImageView>(R.id.ivDeleteDynamic).visibility = View.GONE
                    findViewById<ImageView>(R.id.ivFollow).visibility = View.VISIBLE
                    // Followable items show the follow icon only while the user is not yet
                    // followed.
                    if (dynamic.isFollowed()) {
                        findViewById<ImageView>(R.id.ivFollow).visibility = View.GONE
                    } else {
                findViewById<ImageView>(R.id.ivFollow).visibility = View.VISIBLE
            }
                }
                TYPE_HIDDEN -> {
                    // 隐藏各种操作
                    findViewById<LinearLayout>(R.id.llPickup).visibility = View.GONE
                    findViewById<ImageView>(R.id.ivDeleteDynamic).visibility = View.GONE
                    findViewById<ImageView>(R.id.ivFollow).visibility = View.GONE
                    findViewById<ImageView>(R.id.ivFollow).visibility = View.GONE
                }
            }
            
            // 不能与自己取得联系
            if (TextUtils.equals(UserInfoConfig.getInstance().id, dynamic.userId())) {
                findViewById<LinearLayout>(R.id.llPickup).visibility = View.GONE
            }
            
            // 视频正在审核中，提示
            if (dynamic.videoInfo() != null && 
                !dynamic.videoInfo()!!.url().isNullOrEmpty() && 
                dynamic.videoInfo()!!.status() == 0) {
                findViewById<TextView>(R.id.tvVideoChecking).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tvVideoChecking).visibility = View.GONE
            }
        }
    }
    
    /**
     * Video wins over images: with a non-empty video URL the grid is hidden and the method returns
     * early, so the grid is not handed new images. Otherwise the grid is shown only when images
     * exist, and it still receives data.images() either way.
     */
    private fun updateMediaArea(data: DynamicBean) {
        if (data.videoInfo() != null && !data.videoInfo()!!.url().isNullOrEmpty()) {
            // 显示视频
            findViewById<DynamicNineGridLayout>(R.id.nineGridLayout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlVideo).visibility = View.VISIBLE
            
            // 加载视频封面
            ImageLoader.getInstance().loadDrawable(
                context,
                data.videoInfo()!!.thumbUrl(),
                object : ImageLoadCallback {
                    // The default cover shows while the real one loads.
                    override fun onLoadStarted(placeholder: Drawable?) {
                        findViewById<ImageView>(R.id.ivThumb).setImageResource(com.mosheng.jiaoyouba.R.drawable.normal_video_thumb)
                    }
                    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                        // On failure the cover gets the portrait size, 40% of screen width by 1.78
                        // times that (432 x 768 on a 1080px screen), with the default image on
                        // black.
                        findViewById<ImageView>(R.id.ivThumb).layoutParams.let { lp ->
                            lp.width = (ScreenUtils.getScreenWidth(context) * 0.4).toInt()
                            lp.height = (ScreenUtils.getScreenWidth(context) * 0.4 * 1.78).toInt()
                            findViewById<ImageView>(R.id.ivThumb).scaleType = ImageView.ScaleType.CENTER_CROP
                            findViewById<ImageView>(R.id.ivThumb).layoutParams = lp
                        }
                        findViewById<ImageView>(R.id.ivThumb).setImageResource(com.mosheng.jiaoyouba.R.drawable.normal_video_thumb)
                        findViewById<RelativeLayout>(R.id.rlVideo).setBackgroundColor(AppContextProvider.getColor(com.calridex.videolive.R.color.black))
                    }
                    override fun onResourceReady(resource: Drawable?) {
                        // The loaded cover is sized by its own orientation in setVideoThumb, which
                        // also reports the render mode.
                        setVideoThumb(resource)
                        findViewById<RelativeLayout>(R.id.rlVideo).setBackgroundColor(AppContextProvider.getColor(com.calridex.videolive.R.color.black))
                    }
                    override fun onLoadCleared(placeholder: Drawable?) {}
                }
            )

            // The URL goes to the listener only when autoStartPlay is on and autoPlayMode is 1, as it
            // is by default. In every other case currentVideoUrl is cleared.
            if (autoStartPlay && 1 == autoPlayMode) {
                dispatchVideoUrl(data.videoInfo()!!.url())
            } else {
                currentVideoUrl = null
            }
            return
        } else if (data.images() != null && data.images().isNotEmpty()) {
            // 显示图片
            findViewById<DynamicNineGridLayout>(R.id.nineGridLayout).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlVideo).visibility = View.GONE
            currentVideoUrl = null
        } else {
            // 都不显示
            findViewById<DynamicNineGridLayout>(R.id.nineGridLayout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlVideo).visibility = View.GONE
            currentVideoUrl = null
        }
        
        // 设置图片数据
        findViewById<DynamicNineGridLayout>(R.id.nineGridLayout).setImagesData(data.images())
    }
    
    /**
     * Sends the URL straight to the video listener; nothing happens without one.
     */
    private fun dispatchVideoUrl(videoUrl: String?) {
        videoActionListener?.onVideoUrl(videoUrl)
    }
    
    /**
     * 加载视频封面图，判断视频的横竖屏
     */
    private fun loadThumb(videoThumbUrl: String?) {
        // Null or empty URLs load nothing and leave the current cover in place.
        if (videoThumbUrl.isNullOrEmpty()) return
        Glide.with(context)
            .load(videoThumbUrl)
            .listener(object : RequestListener<Drawable> {
                // Returning true tells Glide the listener has handled the result, so no target
                // receives it; setVideoThumb does the display work here.
                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    setVideoThumb(resource)
                    return true
                }
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    // 加载失败，重置为默认值
                    findViewById<ImageView>(R.id.ivThumb)?.setImageResource(com.mosheng.jiaoyouba.R.drawable.normal_video_thumb)
                    return true
                }
            })
            .submit()
    }
    
    /**
     * 设置视频封面，调整显示方式
     */
    private fun setVideoThumb(resource: Drawable?) {
        // Square covers (height equal to width) take the landscape branch.
        if (resource != null) {
            val width = resource.intrinsicWidth
            val height = resource.intrinsicHeight
            
            if (height > width) {
                // 竖屏视频，裁剪显示
                renderMode = 0
                // 通知外部渲染模式
                data?.let { dynamic ->
                    if (dynamic.videoInfo() != null) {
                        videoActionListener?.onVideoRenderMode(renderMode, dynamic.videoInfo()!!.url())
                    } else {
                        videoActionListener?.onVideoRenderMode(renderMode, "")
                    }
                } ?: videoActionListener?.onVideoRenderMode(renderMode, "")
                
                // 设置缩放类型为裁剪
                val layoutParams = findViewById<ImageView>(R.id.ivThumb).layoutParams
                // Portrait covers get a fixed box: 0.4 * 1080 = 432 wide, 432 * 1.78 = 768 tall on
                // a 1080px screen, center-cropped.
                layoutParams.width = (ScreenUtils.getScreenWidth(context) * 0.4).toInt()
                layoutParams.height = (ScreenUtils.getScreenWidth(context) * 0.4 * 1.78).toInt()
                findViewById<ImageView>(R.id.ivThumb).scaleType = ImageView.ScaleType.CENTER_CROP
                findViewById<ImageView>(R.id.ivThumb).layoutParams = layoutParams
            } else {
                // 横屏视频
                renderMode = 1
                // 通知外部渲染模式
                data?.let { dynamic ->
                    if (dynamic.videoInfo() != null) {
                        videoActionListener?.onVideoRenderMode(renderMode, dynamic.videoInfo()!!.url())
                    } else {
                        videoActionListener?.onVideoRenderMode(renderMode, "")
                    }
                } ?: videoActionListener?.onVideoRenderMode(renderMode, "")
                
                // 设置缩放类型为裁剪
                val layoutParams = findViewById<ImageView>(R.id.ivThumb).layoutParams
                layoutParams.width = (ScreenUtils.getScreenWidth(context) * 0.4).toInt()
                // 按封面图比例设置高度
                layoutParams.height = (resource.intrinsicHeight.toFloat() / resource.intrinsicWidth.toFloat() * layoutParams.width).toInt()
                findViewById<ImageView>(R.id.ivThumb).scaleType = ImageView.ScaleType.CENTER_CROP
                findViewById<ImageView>(R.id.ivThumb).layoutParams = layoutParams
            }
            
            // 设置图片
            findViewById<ImageView>(R.id.ivThumb).setImageDrawable(resource)
        } else {
            // 没有封面，使用默认图
            findViewById<ImageView>(R.id.ivThumb).setImageResource(com.mosheng.jiaoyouba.R.drawable.normal_video_thumb)
        }
    }
    
    /**
     * The cover and the play button are always toggled together, here and in hideThumb.
     */
    fun showThumb() {
        findViewById<ImageView>(R.id.ivThumb).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivButton).visibility = View.VISIBLE
    }
    
    fun clearVideoLayout() {
        // Safe call: finishes quietly if the layout has no videoViewLayout; otherwise removes
        // every child put into it.
        findViewById<FrameLayout>(R.id.videoViewLayout)?.removeAllViews()
    }
    
    fun hideThumb() {
        findViewById<ImageView>(R.id.ivThumb).visibility = View.GONE
        findViewById<ImageView>(R.id.ivButton).visibility = View.GONE
    }
    
    /**
     * Exposes the container so callers can place a video view inside the item; it is null if the
     * layout lacks it.
     */
    fun getVideoLayout(): FrameLayout? {
        return findViewById(R.id.videoViewLayout)
    }
}
