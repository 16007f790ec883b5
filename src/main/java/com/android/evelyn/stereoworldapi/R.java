package com.android.evelyn.stereoworldapi;

public final class R {
}
