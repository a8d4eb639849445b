/*
 * Empty interface with no methods, so implementing it requires nothing.
 */
package com.welnerel.eve.base;

public interface AppStateListener {
}
