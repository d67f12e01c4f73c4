package com.news.core.util;

import app.monster.net.AppLogger;

import java.util.logging.Logger;

/**
 * The app's logger, for code that logs through java.util.logging directly.
 */
public class LogUtil {

    public static final Logger logger = AppLogger.logger;
}
