/*
 * A checked exception whose four constructors pass an optional detail message and cause unchanged
 * to Exception, so callers must catch or declare it.
 */
package com.amazon.weather.service.exception;

public class WeatherParserException extends Exception {
    private static final long serialVersionUID = 4209849596704324283L;

    public WeatherParserException() {
        super();
    }

    public WeatherParserException(String detailMessage) {
        super(detailMessage);
    }

    public WeatherParserException(Throwable cause) {
        super(cause);
    }

    public WeatherParserException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
