package com.amazon.weather.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
	public static final class string {
		public static final int condition_cloudy = 2130837510;
		public static final int condition_cold = 2130837530;
		public static final int condition_day_hazy_sunshine = 2130837508;
		public static final int condition_day_intermittent_clouds = 2130837507;
		public static final int condition_day_mostly_cloudy = 2130837509;
		public static final int condition_day_mostly_cloudy_with_flurries = 2130837521;
		public static final int condition_day_mostly_cloudy_with_showers = 2130837514;
		public static final int condition_day_mostly_cloudy_with_snow = 2130837524;
		public static final int condition_day_mostly_cloudy_with_thunderstorms = 2130837517;
		public static final int condition_day_mostly_sunny = 2130837505;
		public static final int condition_day_partly_sunny = 2130837506;
		public static final int condition_day_partly_sunny_with_flurries = 2130837522;
		public static final int condition_day_partly_sunny_with_showers = 2130837515;
		public static final int condition_day_partly_sunny_with_thunderstorms = 2130837518;
		public static final int condition_day_sunny = 2130837504;
		public static final int condition_dreary_overcast = 2130837511;
		public static final int condition_flurries = 2130837520;
		public static final int condition_fog = 2130837512;
		public static final int condition_freezing_rain = 2130837527;
		public static final int condition_hot = 2130837529;
		public static final int condition_ice = 2130837525;
		public static final int condition_night_clear = 2130837532;
		public static final int condition_night_hazy_moonlight = 2130837536;
		public static final int condition_night_intermittent_clouds = 2130837535;
		public static final int condition_night_mostly_clear = 2130837533;
		public static final int condition_night_mostly_cloudy = 2130837537;
		public static final int condition_night_mostly_cloudy_with_flurries = 2130837542;
		public static final int condition_night_mostly_cloudy_with_showers = 2130837539;
		public static final int condition_night_mostly_cloudy_with_snow = 2130837543;
		public static final int condition_night_mostly_cloudy_with_thunderstorms = 2130837541;
		public static final int condition_night_partly_cloudy = 2130837534;
		public static final int condition_night_partly_cloudy_with_showers = 2130837538;
		public static final int condition_night_partly_cloudy_with_thunderstorms = 2130837540;
		public static final int condition_rain = 2130837519;
		public static final int condition_rain_and_snow = 2130837528;
		public static final int condition_showers = 2130837513;
		public static final int condition_sleet = 2130837526;
		public static final int condition_snow = 2130837523;
		public static final int condition_thunderstorms = 2130837516;
		public static final int condition_unknown = 2130837544;
		public static final int condition_windy = 2130837531;
	}
}
