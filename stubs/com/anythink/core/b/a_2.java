// Stand-in for the ad SDK's ad info, handed to the listeners.
package com.anythink.core.b;

public class a_2 {
}
