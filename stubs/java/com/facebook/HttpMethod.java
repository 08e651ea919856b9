package com.facebook;

/**
 * Stand-in for Facebook's SDK (a sign-in service), written for local runs and tests: the method of
 * a Graph request.
 */
public enum HttpMethod {
    GET, DELETE
}
