package common.net

import com.data.bean.ApiResponse
import com.data.bean.VersionData
import com.data.bean.VersionRequest
import com.data.model.FeedbackRequest
import retrofit2.http.Body
import retrofit2.http.POST

/** The app's API server. */
interface ApiService {
    @POST("api/config/version")
    suspend fun requestVersion(@Body request: VersionRequest): ApiResponse<VersionData>

    @POST("api/feedback/submit")
    suspend fun submitFeedback(@Body request: FeedbackRequest): ApiResponse<Any>
}
