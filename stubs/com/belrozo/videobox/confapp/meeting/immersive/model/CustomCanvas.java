/*
 * Stand-in for the meeting engine's immersive scene model (part of the client's native meeting
 * engine): a template's canvas, holding its seats (see CustomDataModel).
 */
package com.belrozo.videobox.confapp.meeting.immersive.model;

public class CustomCanvas extends CustomDataModel {
}
