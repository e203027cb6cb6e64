package com.amazon.weather.service;

public final class R {
    public static final class array {
        public static final int accuweather=0x7f030002;
        public static final int demo=0x7f030001;
        public static final int weather_parser_mapping=0x7f030003;
        public static final int weather_providers=0x7f030000;
        public static final int weather_requester_mapping=0x7f030004;
    }
    public static final class attr {
    }
    public static final class bool {
        public static final int distance_default=0x7f040001;
        public static final int lbs_default=0x7f040002;
        public static final int temperature_default=0x7f040000;
    }
    public static final class integer {
        public static final int autocomplete_timeout_millis=0x7f050007;
        public static final int base_refresh_millis=0x7f050001;
        public static final int estimated_data_size_kb=0x7f050002;
        public static final int httpclient_connection_timeout_millis=0x7f050005;
        public static final int httpclient_socket_timeout_millis=0x7f050006;
        public static final int lbs_threshold_meters=0x7f050000;
        public static final int list_display_hour_interval=0x7f050003;
        public static final int list_display_item_count=0x7f050004;
    }
    public static final class string {
        public static final int accuweather_apikey_amazon=0x7f02002a;
        public static final int accuweather_autocomplete_url=0x7f020034;
        public static final int accuweather_coordinate_data_url=0x7f020033;
        public static final int accuweather_currentconditions_data_url=0x7f020031;
        public static final int accuweather_daily=0x7f02002e;
        public static final int accuweather_day=0x7f02002f;
        public static final int accuweather_forecast_data_url=0x7f02002b;
        public static final int accuweather_format_json=0x7f020030;
        public static final int accuweather_freetext_url=0x7f020035;
        public static final int accuweather_hostname_production=0x7f020029;
        public static final int accuweather_hour=0x7f02002d;
        public static final int accuweather_hourly=0x7f02002c;
        public static final int accuweather_key_apikey=0x7f020036;
        public static final int accuweather_key_details=0x7f02003a;
        public static final int accuweather_key_language=0x7f020039;
        public static final int accuweather_key_location=0x7f020038;
        public static final int accuweather_key_metric=0x7f02003b;
        public static final int accuweather_key_query=0x7f020037;
        public static final int accuweather_location_data_url=0x7f020032;
        public static final int condition_cloudy=0x7f020006;
        public static final int condition_cold=0x7f02001a;
        public static final int condition_day_hazy_sunshine=0x7f020004;
        public static final int condition_day_intermittent_clouds=0x7f020003;
        public static final int condition_day_mostly_cloudy=0x7f020005;
        public static final int condition_day_mostly_cloudy_with_flurries=0x7f020011;
        public static final int condition_day_mostly_cloudy_with_showers=0x7f02000a;
        public static final int condition_day_mostly_cloudy_with_snow=0x7f020014;
        public static final int condition_day_mostly_cloudy_with_thunderstorms=0x7f02000d;
        public static final int condition_day_mostly_sunny=0x7f020001;
        public static final int condition_day_partly_sunny=0x7f020002;
        public static final int condition_day_partly_sunny_with_flurries=0x7f020012;
        public static final int condition_day_partly_sunny_with_showers=0x7f02000b;
        public static final int condition_day_partly_sunny_with_thunderstorms=0x7f02000e;
        public static final int condition_day_sunny=0x7f020000;
        public static final int condition_dreary_overcast=0x7f020007;
        public static final int condition_flurries=0x7f020010;
        public static final int condition_fog=0x7f020008;
        public static final int condition_freezing_rain=0x7f020017;
        public static final int condition_hot=0x7f020019;
        public static final int condition_ice=0x7f020015;
        public static final int condition_night_clear=0x7f02001c;
        public static final int condition_night_hazy_moonlight=0x7f020020;
        public static final int condition_night_intermittent_clouds=0x7f02001f;
        public static final int condition_night_mostly_clear=0x7f02001d;
        public static final int condition_night_mostly_cloudy=0x7f020021;
        public static final int condition_night_mostly_cloudy_with_flurries=0x7f020026;
        public static final int condition_night_mostly_cloudy_with_showers=0x7f020023;
        public static final int condition_night_mostly_cloudy_with_snow=0x7f020027;
        public static final int condition_night_mostly_cloudy_with_thunderstorms=0x7f020025;
        public static final int condition_night_partly_cloudy=0x7f02001e;
        public static final int condition_night_partly_cloudy_with_showers=0x7f020022;
        public static final int condition_night_partly_cloudy_with_thunderstorms=0x7f020024;
        public static final int condition_rain=0x7f02000f;
        public static final int condition_rain_and_snow=0x7f020018;
        public static final int condition_showers=0x7f020009;
        public static final int condition_sleet=0x7f020016;
        public static final int condition_snow=0x7f020013;
        public static final int condition_thunderstorms=0x7f02000c;
        public static final int condition_unknown=0x7f020028;
        public static final int condition_windy=0x7f02001b;
        public static final int current_weather_provider=0x7f02003c;
        public static final int service_name=0x7f02003d;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
