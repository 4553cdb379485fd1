package com.lormedex.calridex.user.repository;

/**
 * The user's data on the server.
 */
public class UserRepository {
    private static final UserRepository INSTANCE = new UserRepository();

    public static UserRepository getInstance() {
        return INSTANCE;
    }
}
