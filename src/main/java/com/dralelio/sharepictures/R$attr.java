package com.dralelio.sharepictures;

/**
 * Declares no constants, so no attribute ID can be named through this class.
 */
public final class R$attr {
}
