/*
 * Contract for listing accounts as a raw List and binding one through a Context, a ComponentName
 * and integer window options, failing with AccountException.
 */
package app.auth.provider;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface AccountProvider {
  List listAccounts();
  void bindAccount(Context ctx, ComponentName driver, int winopts) throws AccountException;
}
