// Stand-in for com.bsoft.core.CoreHelper (not served): only its type is named.
package com.bsoft.core;

public class CoreHelper {
}
