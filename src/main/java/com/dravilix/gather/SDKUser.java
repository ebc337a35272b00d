/*
 * The logged-in user as the game sees it: id, account name and the session token.
 */
package com.dravilix.gather;

public class SDKUser {

    private final int userID;
    private final String username;
    private final String token;

    public SDKUser(int userID, String username, String token) {
        this.userID = userID;
        this.username = username;
        this.token = token;
    }

    public int getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}
