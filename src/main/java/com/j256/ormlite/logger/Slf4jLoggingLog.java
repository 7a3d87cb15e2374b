/*
 * Adapts the Log interface onto an SLF4J Logger looked up by name. Each call maps the given Level
 * onto the matching SLF4J method, and the check and the two write methods use the same mapping.
 */
package com.j256.ormlite.logger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SLF4J 日志
 *
 */
public class Slf4jLoggingLog implements Log {

	/**
	 * Resolved once in the constructor from LoggerFactory, so every call on this instance goes to
	 * the same named SLF4J logger.
	 */
	private final Logger logger;

	public Slf4jLoggingLog(String name) {
		this.logger = LoggerFactory.getLogger(name);
	}

	@Override
	public boolean isLevelEnabled(Level level) {
		switch (level) {
		case TRACE:
			return logger.isTraceEnabled();
		case DEBUG:
			return logger.isDebugEnabled();
		case INFO:
			return logger.isInfoEnabled();
		case WARNING:
			return logger.isWarnEnabled();
		case ERROR:
			return logger.isErrorEnabled();
		// SLF4J has no fatal level, so FATAL is checked against error. Both log methods make the
		// same choice, so the check and the write agree.
		case FATAL:
			return logger.isErrorEnabled();
		// Any other Level value is treated as INFO.
		default:
			return logger.isInfoEnabled();
		}
	}

	@Override
	public void log(Level level, String msg) {
		switch (level) {
		case TRACE:
			logger.trace(msg);
			break;
		case DEBUG:
			logger.debug(msg);
			break;
		case INFO:
			logger.info(msg);
			break;
		case WARNING:
			logger.warn(msg);
			break;
		case ERROR:
			logger.error(msg);
			break;
		case FATAL:
			logger.error(msg);
			break;
		default:
			logger.info(msg);
			break;
		}
	}

	@Override
	public void log(Level level, String msg, Throwable e) {
		switch (level) {
		case TRACE:
			logger.trace(msg, e);
			break;
		case DEBUG:
			logger.debug(msg, e);
			break;
		case INFO:
			logger.info(msg, e);
			break;
		case WARNING:
			logger.warn(msg, e);
			break;
		case ERROR:
			logger.error(msg, e);
			break;
		case FATAL:
			logger.error(msg, e);
			break;
		default:
			logger.info(msg, e);
			break;
		}

	}

}
