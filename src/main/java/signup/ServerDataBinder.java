package signup;

import Te.a_2;

import cc.zenbefen.model.additional.ServerData;

public abstract class ServerDataBinder implements a_2 {
  /**
   * Writes serverData straight into the fragment field, so that field must stay package-visible.
   */
  public static void bindServerData(SignUpFragment4 signUpFragment, ServerData serverData) {
    signUpFragment.serverData = serverData;
  }
}
