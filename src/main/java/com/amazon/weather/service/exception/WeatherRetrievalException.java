/*
 * A checked exception carrying an optional detail message and cause, each constructor handing them
 * unchanged to Exception; code throwing it must declare or catch it.
 */
package com.amazon.weather.service.exception;

public class WeatherRetrievalException extends Exception {
    private static final long serialVersionUID = -1440468177367146279L;

    public WeatherRetrievalException() {
    super();
    }

    public WeatherRetrievalException(String detailMessage) {
        super(detailMessage);
    }

    public WeatherRetrievalException(Throwable cause) {
        super(cause);
    }

    public WeatherRetrievalException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }


}
