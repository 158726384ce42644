/*
 * Describes one login to a server: a login name, a hashed password, a logged-in flag, and the
 * host, port and optional geoIP address to reach. Factory methods build either empty users or
 * fully populated ones, and createUser hashes the plain password with the login before storing it.
 * Identity in equals and hashCode rests only on login, host and port. The password, the logged
 * flag and geoIP therefore never affect lookups in hashed collections.
 */
package com.zenbefen.android.model.auth;

import android.text.TextUtils;

import java.util.Objects;

import security.PasswordHasher;

public class User {

    public String login;
    public String password;
    public boolean logged = false;

    public int port;
    public String host;
    /**
     * When set, replaces host as the address returned by getUserServerUrl.
     */
    public String geoIP;

    public User() {
    }

    /**
     * Builds a user with no login or password, so isLogged stays false until both are filled and
     * logged is set.
     */
    public static User createEmptyUser(String host, int port) {
        User user = new User();
        user.host = host;
        user.port = port;
        return user;
    }

    public static User createEmptyUser(String email, String host, int port) {
        User user = new User();
        user.login = email;
        user.host = host;
        user.port = port;
        return user;
    }

    /**
     * Uses whatever login the user holds at call time, so the result changes if login is
     * reassigned.
     */
    public String createPasswordHash(String pass) {
        return createPasswordHash(pass, this.login);
    }

    public static String createPasswordHash(String pass, String login) {
        return PasswordHasher.hash(pass, login);
    }

    public static User createUser(String email,
                                  String pass,
                                  boolean isLogged,
                                  String host,
                                  int port) {
        User user = new User();
        user.login = email;
        // The stored value is the hash of pass combined with email, never pass itself.
        user.password = createPasswordHash(pass, email);
        user.logged = isLogged;
        user.host = host;
        user.port = port;

        return user;
    }

    /**
     * Copies all six fields, giving a separate object that is equal to the source under equals.
     */
    public User(User user) {
        this.login = user.login;
        this.password = user.password;
        this.logged = user.logged;
        this.host = user.host;
        this.port = user.port;
        this.geoIP = user.geoIP;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        User user = (User) o;
        if (port != user.port) return false;
        if (!Objects.equals(login, user.login)) return false;
        return Objects.equals(host, user.host);
    }

    /**
     * Returns an empty string, without calling the hasher, when either login or host is null.
     */
    public String getLoginHash() {
        if (login != null && host != null) {
            return PasswordHasher.hash(login, host);
        }
        return "";
    }

    /**
     * Prefers geoIP once it is set; for example, host "a" with geoIP "b" gives "b".
     */
    public String getUserServerUrl() {
        if (geoIP == null) {
            return host;
        }
        return geoIP;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, so equal users always produce equal
        // hashes.
        int result = login != null ? login.hashCode() : 0;
        result = 31 * result + (host != null ? host.hashCode() : 0);
        result = 31 * result + port;
        return result;
    }

    public boolean isLogged() {
        // All three conditions must hold, so a null or empty login or password counts as not
        // logged even when the flag is true.
        return logged && !TextUtils.isEmpty(login) && !TextUtils.isEmpty(
                password);
    }

    public boolean isNotLogged() {
        // Exact negation of isLogged, so the two methods always return opposite values.
        return !logged || TextUtils.isEmpty(login) || TextUtils.isEmpty(
                password);
    }

    @Override
    public String toString() {
        // The password is not included in the text.
        return "User{"
                + "login='" + login + '\''
                + ", logged=" + logged
                + ", host='" + host + '\''
                + ", port=" + port
                + ", geoIP='" + geoIP + '\''
                + '}';
    }
}
