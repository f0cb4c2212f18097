package common.net

import com.dj.handset.universal.App
import com.dj.handset.universal.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the service of an API; type 1 is the app's own server, the only one, at the api_base_url
 * setting.
 */
class ApiClientBuilder(private val type: Int) {
    fun build(): ApiService = Retrofit.Builder()
        .baseUrl(App.instance.getString(R.string.api_base_url))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
}
