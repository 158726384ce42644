/*
 * Callbacks, all taking strings, that remove or clear notifications and show messages, alerts and
 * notifications.
 */
package app.login.passwordreset;

public interface StringEventListener {
   void removeNotification(String id);

   void clearNotifications();

   void showMessage(String message);

   void showAlert(String title, String message);

   void showNotification(String title, String message, String tag);
}
