/*
 * Static setter that puts the given ServerData into SignUpFragment4's serverData field, in the
 * form of a Dagger members-injector helper.
 */
package signup;


import cc.zenbefen.model.additional.ServerData;
import dagger.MembersInjector;

public abstract class ServerDataBinder implements MembersInjector {
  public static void bindServerData(SignUpFragment4 signUpFragment, ServerData serverData) {
    signUpFragment.serverData = serverData;
  }
}
