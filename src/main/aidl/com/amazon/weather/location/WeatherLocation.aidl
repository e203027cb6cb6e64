package com.amazon.weather.location;

parcelable WeatherLocation;
