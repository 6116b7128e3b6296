package app.data;

/** Posted when the resume-playback setting changes, so lists redraw their progress. */
public class ResumeEvent {
}
