/*
 * Holds a login for one host and port, with two password hashes, a logged flag and a geoIP string.
 * The factories build a user either without credentials, or with the plain password turned into a
 * login-salted hash and an unsalted hash through HashUtils. Only login, host and port decide
 * equality. A user counts as logged in only when the flag is set and both login and password are
 * non-empty.
 */
package cc.zenbefen.model.additional;

import android.text.TextUtils;

import app.util.HashUtils;

import java.util.Objects;

public class User {

    public String login;
    /**
     * When built by createUser, this holds the login-salted hash from createPasswordHash, not the
     * plain password.
     */
    public String password;
    public String password2;
    public boolean logged;
    public String host;
    public int port;
    public String geoIP;

    public User() {
        this.logged = false;
    }

    public User(User user) {
        this.login = user.login;
        this.password = user.password;
        this.password2 = user.password2;
        this.logged = user.logged;
        this.host = user.host;
        this.port = user.port;
        this.geoIP = user.geoIP;
    }

    public static User createEmptyUser(String host, int port) {
        User user = new User();
        user.host = host;
        user.port = port;
        return user;
    }

    public static User createEmptyUser(String login, String host, int port) {
        User user = new User();
        user.login = login;
        user.host = host;
        user.port = port;
        return user;
    }

    /**
     * The plain password itself is never stored; it feeds both hashes. shouldLogin is copied into
     * logged without any check.
     */
    public static User createUser(String login, String password, boolean shouldLogin,
                                  String host, int port) {
        User user = new User();
        user.login = login;
        user.password = createPasswordHash(password, login);
        user.password2 = createPassword2Hash(password);
        user.logged = shouldLogin;
        user.host = host;
        user.port = port;
        return user;
    }

    public static String createPasswordHash(String password, String login) {
        return HashUtils.hashWithSalt(password, login);
    }

    public static String createPassword2Hash(String password) {
        return HashUtils.hash(password);
    }

    /**
     * The password fields, logged and geoIP are ignored, so the same login on the same host and
     * port is equal whatever its login state.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        User user = (User) o;

        if (port != user.port) return false;
        if (!Objects.equals(login, user.login)) return false;
        return Objects.equals(host, user.host);
    }

    @Override
    public int hashCode() {
        int result = login != null ? login.hashCode() : 0;
        result = 31 * result + (host != null ? host.hashCode() : 0);
        result = 31 * result + port;
        return result;
    }

    /**
     * This checks the stored hash field. Users from createEmptyUser have a null password and so
     * fail.
     */
    public boolean isCredentialsFine() {
        return !TextUtils.isEmpty(login) && !TextUtils.isEmpty(password);
    }

    public boolean isCredentialsNotFine() {
        return TextUtils.isEmpty(login) || TextUtils.isEmpty(password);
    }

    /**
     * Both the flag and the credentials are required, so logged true with an empty login still
     * gives false. isNotLogged is the exact negation.
     */
    public boolean isLogged() {
        return logged && isCredentialsFine();
    }

    public boolean isNotLogged() {
        return !logged || isCredentialsNotFine();
    }

    @Override
    public String toString() {
        return "User{"
                + "login='" + login + '\''
                + ", logged=" + logged
                + ", host='" + host + '\''
                + ", port=" + port
                + ", geoIP='" + geoIP + '\''
                + '}';
    }

}
