package com.amazon.weather.location;

parcelable WeatherLocationInfo;
