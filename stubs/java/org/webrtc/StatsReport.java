// Stand-in for org.webrtc.StatsReport (WebRTC's Android library needs native code): one stats report (none are made).
package org.webrtc;

/**
 * Has no fields, unlike WebRTC's id, type, timestamp and values.
 */
public class StatsReport {
}
