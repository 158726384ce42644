package app.automation.editor;

import ef.b_2;

import fg.a_2;

public abstract class ForwardActionListViewModelProvider implements a_2 {
   /**
    * Passes the name through b_2.c. The String cast throws if another type comes back.
    */
   public static String className() {
      return (String)b_2.c(ForwardActionListViewModelName.className());
   }
}
