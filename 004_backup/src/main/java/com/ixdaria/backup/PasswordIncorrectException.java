/*
 * A LoginException for a wrong password; the no-argument form takes its message from
 * LoginException.getMessages() under the key PASSWORD_INCORRECT.
 */
package com.ixdaria.backup;

public class PasswordIncorrectException extends LoginException {
    public PasswordIncorrectException() {
        this(LoginException.getMessages().getMessage("PASSWORD_INCORRECT"));
    }

    public PasswordIncorrectException(String message) {
        super(message);
    }
}
