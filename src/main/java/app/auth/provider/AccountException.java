/*
 * Checked exception carrying a message and, optionally, a cause; AccountProvider.bindAccount
 * declares it as its failure.
 */
package app.auth.provider;

public final class AccountException extends Exception {
  public AccountException(String message) {
    super(message);
  }

  public AccountException(String message, Throwable cause) {
    super(message, cause);
  }
}
