package us.zoom.sdk;

/**
 * Stand-in for the meeting SDK (see ZoomSDK): the parameters of the meeting joined, which a
 * MeetingServiceListener may be told of. The stand-in's meetings have none to tell.
 */
public class MeetingParameter {
}
