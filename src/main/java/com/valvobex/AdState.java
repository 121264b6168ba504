/*
 * The two states that AdPolicy's ad, banner and interstitial settings can take.
 */
package com.valvobex;

public enum AdState
{
	GDT, ACTIVE
}
