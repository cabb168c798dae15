package com.dralelio.sharepictures;

public final class R {
}
