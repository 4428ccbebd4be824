/*
 * Declares the server calls as Retrofit suspend functions. Each call sends its form fields from
 * the map, or a single multipart part for postPic. The Gson converter added in apiService turns
 * the reply into an ApiResponse that wraps that call's bean. apiService builds the one
 * implementation of this interface, and getApiService returns that same object, so both access
 * forms share it.
 */
package com.example.cny.app.network

import com.example.cny.data.bean.AgreementBean
import com.example.cny.data.bean.ApiResponse
import com.example.cny.data.bean.BaseResBean
import com.example.cny.data.bean.DataDetailBean
import com.example.cny.data.bean.DrumInfoBean
import com.example.cny.data.bean.IntegralBean
import com.example.cny.data.bean.MatchUserBean
import com.example.cny.data.bean.MsgListBean
import com.example.cny.data.bean.MyDataBean
import com.example.cny.data.bean.RankingResBean
import com.example.cny.data.bean.UpLoadPicBean
import com.example.cny.data.bean.UserInfoBean
import com.example.cny.data.bean.VerifycodeBean
import okhttp3.MultipartBody
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * The server's methods; each is a form POST to its own name under the base address.
 */
interface ApiService {
    @FormUrlEncoded
    @POST("toLogin")
    suspend fun toLogin(@FieldMap map: Map<String, String>): ApiResponse<UserInfoBean>

    /**
     * Like every method here, it can only be called from a coroutine and suspends until the reply
     * is parsed. A network failure or a non-2xx status is thrown as an exception instead of being
     * returned inside ApiResponse.
     */
    @FormUrlEncoded
    @POST("toRegister")
    suspend fun toRegister(@FieldMap map: Map<String, String>): ApiResponse<UserInfoBean>

    @FormUrlEncoded
    @POST("getVerifyCode")
    suspend fun getVerifyCode(@FieldMap map: Map<String, String>): ApiResponse<VerifycodeBean>

    @FormUrlEncoded
    @POST("forgetPsw")
    suspend fun forgetPsw(@FieldMap map: Map<String, String>): ApiResponse<BaseResBean>

    @FormUrlEncoded
    @POST("getUserInfo")
    suspend fun getUserInfo(@FieldMap map: Map<String, String>): ApiResponse<UserInfoBean>

    @FormUrlEncoded
    @POST("setUserInfo")
    suspend fun setUserInfo(@FieldMap map: Map<String, String>): ApiResponse<BaseResBean>

    /**
     * This call is multipart rather than form-encoded. The caller builds the whole
     * MultipartBody.Part, including its form field name, file name and body.
     */
    @Multipart
    @POST("postPic")
    suspend fun postPic(@Part pic: MultipartBody.Part): ApiResponse<UpLoadPicBean>

    @FormUrlEncoded
    @POST("getAgreement")
    suspend fun getAgreement(@FieldMap map: Map<String, String>): ApiResponse<AgreementBean>

    @FormUrlEncoded
    @POST("addDevice")
    suspend fun addDevice(@FieldMap map: Map<String, String>): ApiResponse<DrumInfoBean>

    @FormUrlEncoded
    @POST("updatesb")
    suspend fun updatesb(@FieldMap map: Map<String, String>): ApiResponse<BaseResBean>

    @FormUrlEncoded
    @POST("syncPracticeData")
    suspend fun syncPracticeData(@FieldMap map: Map<String, String>): ApiResponse<BaseResBean>

    @FormUrlEncoded
    @POST("practiceDetailData")
    suspend fun practiceDetailData(@FieldMap map: Map<String, String>): ApiResponse<DataDetailBean>

    @FormUrlEncoded
    @POST("getMyData")
    suspend fun getMyData(@FieldMap map: Map<String, String>): ApiResponse<MyDataBean>

    @FormUrlEncoded
    @POST("getIntegralList")
    suspend fun getIntegralList(@FieldMap map: Map<String, String>): ApiResponse<IntegralBean>

    @FormUrlEncoded
    @POST("getMsgList")
    suspend fun getMsgList(@FieldMap map: Map<String, String>): ApiResponse<MsgListBean>

    @FormUrlEncoded
    @POST("getRankingList")
    suspend fun getRankingList(@FieldMap map: Map<String, String>): ApiResponse<RankingResBean>

    @FormUrlEncoded
    @POST("matchUser")
    suspend fun matchUser(@FieldMap map: Map<String, String>): ApiResponse<MatchUserBean>

    @FormUrlEncoded
    @POST("syncPKData")
    suspend fun syncPKData(@FieldMap map: Map<String, String>): ApiResponse<BaseResBean>
}

/**
 * The same service as apiService, for callers that use the function form.
 */
fun getApiService(): ApiService = apiService
