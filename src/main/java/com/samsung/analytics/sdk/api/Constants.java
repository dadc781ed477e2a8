/*
 * Empty final class that cannot be extended and declares no members.
 */
package com.samsung.analytics.sdk.api;

public final class Constants {
}
