package callback;

import video.VideoStateListener;

/** The host's listener of the short-video feed: each video's (or ad's) start, pause, resume, end. */
public interface ShortVideoListener extends VideoStateListener {
}
