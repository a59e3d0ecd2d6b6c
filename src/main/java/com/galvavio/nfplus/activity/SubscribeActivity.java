package com.galvavio.nfplus.activity;

/**
 * Change flag of the user's channels: set when channels are subscribed or reordered, cleared by
 * SideNewsMorePageFragment once it has rebuilt its pages.
 */
public class SubscribeActivity {

	public static boolean isChange;
}
