package com.facebook;

/**
 * Stand-in for Facebook's SDK (a sign-in service), written for local runs and tests: a failed
 * sign-in.
 */
public class FacebookException extends RuntimeException {

    FacebookException(String message) {
        super(message);
    }
}
