/*
 * Declares every HTTP call the app makes to its backend as Retrofit suspend functions, which
 * RetrofitInstance turns into a live implementation bound to the server URL stored in
 * SessionManager. Paths have no leading slash, so they resolve under the base URL's own path: a
 * base ending in /app/ plus "api/sales" gives .../app/api/sales. Lists come back wrapped in
 * D1Response, and writes and deletes answer with BaseResponse. No method carries auth headers
 * itself; the session cookie is attached and refreshed by the RetrofitInstance interceptor.
 * Because each method returns Response<T>, HTTP error codes do not throw and callers must check
 * isSuccessful, while network failures still surface as exceptions.
 */
package com.evvenex.app.data.api

import com.evvenex.app.data.model.Account
import com.evvenex.app.data.model.AppConfigResponse
import com.evvenex.app.data.model.AuthMeResponse
import com.evvenex.app.data.model.AuthResponse
import com.evvenex.app.data.model.BaseResponse
import com.evvenex.app.data.model.D1Response
import com.evvenex.app.data.model.DashboardResponse
import com.evvenex.app.data.model.Debt
import com.evvenex.app.data.model.DebtPayment
import com.evvenex.app.data.model.DebtPaymentRequest
import com.evvenex.app.data.model.DebtRequest
import com.evvenex.app.data.model.Expense
import com.evvenex.app.data.model.ExpenseRequest
import com.evvenex.app.data.model.HppRecipe
import com.evvenex.app.data.model.HppRecipeRequest
import com.evvenex.app.data.model.Income
import com.evvenex.app.data.model.IncomeRequest
import com.evvenex.app.data.model.LoginRequest
import com.evvenex.app.data.model.NotificationsResponse
import com.evvenex.app.data.model.OtpVerifyRequest
import com.evvenex.app.data.model.Product
import com.evvenex.app.data.model.ProductCreateRequest
import com.evvenex.app.data.model.ProfileData
import com.evvenex.app.data.model.Purchase
import com.evvenex.app.data.model.PurchaseRequest
import com.evvenex.app.data.model.RegisterRequest
import com.evvenex.app.data.model.RegistrationVerifyRequest
import com.evvenex.app.data.model.Sale
import com.evvenex.app.data.model.SaleRequest
import com.evvenex.app.data.model.SavingsGoal
import com.evvenex.app.data.model.SavingsGoalRequest
import com.evvenex.app.data.model.SavingsTransactionRequest
import com.evvenex.app.data.model.SetupRequest
import com.evvenex.app.data.model.Transfer
import com.evvenex.app.data.model.TransferRequest
import com.evvenex.app.data.model.UpdateProfileRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Retrofit builds the implementation by reflection, so every member needs an HTTP annotation and
 * must be called from a coroutine; an unannotated method fails when it is invoked.
 */
interface ApiService {

    // ── Auth ──────────────────────────────────────────────────────────────────

    @POST("api/auth/login-basic")
    suspend fun loginBasic(@Body request: LoginRequest): Response<AuthResponse>

    /**
     * Sends the same LoginRequest body as loginBasic, but to a separate endpoint.
     */
    @POST("api/auth/login")
    suspend fun loginOtp(@Body request: LoginRequest): Response<AuthResponse>

    @POST("api/auth/verify-otp")
    suspend fun verifyOtp(@Body request: OtpVerifyRequest): Response<AuthResponse>

    @POST("api/auth/verify-registration")
    suspend fun verifyRegistration(@Body request: RegistrationVerifyRequest): Response<AuthResponse>

    @POST("api/auth/register")
    suspend fun register(@Body request: RegisterRequest): Response<AuthResponse>

    /**
     * Takes no parameters, so the caller is identified only by the session cookie that
     * SessionManager currently holds.
     */
    @GET("api/auth/me")
    suspend fun getMe(): Response<AuthMeResponse>

    /**
     * Sends no body; the server knows which session to end from the cookie the interceptor adds.
     */
    @POST("api/auth/logout")
    suspend fun logout(): Response<BaseResponse>

    // ── Profile ───────────────────────────────────────────────────────────────

    @GET("api/profile")
    suspend fun getProfile(): Response<ProfileData>

    @PUT("api/profile")
    suspend fun updateProfile(@Body request: UpdateProfileRequest): Response<BaseResponse>

    @POST("api/setup")
    suspend fun completeSetup(@Body request: SetupRequest): Response<BaseResponse>

    // ── Data Warung ───────────────────────────────────────────────────────────

    @GET("api/expenses")
    suspend fun getExpenses(): Response<D1Response<Expense>>

    @GET("api/incomes")
    suspend fun getIncomes(): Response<D1Response<Income>>

    @PUT("api/{resource}/{id}")
    suspend fun updateResource(
        @Path("resource") resource: String,
        @Path("id") id: Int,
        @Body data: Map<String, @JvmSuppressWildcards Any>
    ): Response<BaseResponse>

    @GET("api/debts")
    suspend fun getDebts(): Response<D1Response<Debt>>

    @GET("api/accounts")
    suspend fun getAccounts(): Response<D1Response<Account>>

    @GET("api/savings-goals")
    suspend fun getSavingsGoals(): Response<D1Response<SavingsGoal>>

    @GET("api/transfers")
    suspend fun getTransfers(): Response<D1Response<Transfer>>

    @GET("api/dashboard")
    suspend fun getDashboard(): Response<DashboardResponse>

    // ── Purchases & Sales ─────────────────────────────────────────────────────

    @GET("api/purchases")
    suspend fun getPurchases(): Response<D1Response<Purchase>>

    @GET("api/sales")
    suspend fun getSales(): Response<D1Response<Sale>>

    @POST("api/purchases")
    suspend fun createPurchase(@Body request: PurchaseRequest): Response<BaseResponse>

    /**
     * The id is substituted into the path, so 12 gives DELETE api/purchases/12; every other
     * delete-by-id below follows the same form.
     */
    @DELETE("api/purchases/{id}")
    suspend fun deletePurchase(@Path("id") id: Int): Response<BaseResponse>

    @POST("api/sales")
    suspend fun createSale(@Body request: SaleRequest): Response<BaseResponse>

    @DELETE("api/sales/{id}")
    suspend fun deleteSale(@Path("id") id: Int): Response<BaseResponse>

    // ── Products ──────────────────────────────────────────────────────────────

    @GET("api/products")
    suspend fun getProducts(): Response<D1Response<Product>>

    @POST("api/products")
    suspend fun createProduct(@Body request: ProductCreateRequest): Response<BaseResponse>

    /**
     * Sends the whole ProductCreateRequest as the new content of the product chosen by the id in
     * the path.
     */
    @PUT("api/products/{id}")
    suspend fun updateProduct(@Path("id") id: Int, @Body request: ProductCreateRequest): Response<BaseResponse>

    @DELETE("api/products/{id}")
    suspend fun deleteProduct(@Path("id") id: Int): Response<BaseResponse>

    @GET("api/hpp")
    suspend fun getHppRecipes(): Response<D1Response<HppRecipe>>

    @POST("api/hpp")
    suspend fun createHppRecipe(@Body request: HppRecipeRequest): Response<BaseResponse>

    @PUT("api/hpp/{id}")
    suspend fun updateHppRecipe(@Path("id") id: Int, @Body request: HppRecipeRequest): Response<BaseResponse>

    @DELETE("api/hpp/{id}")
    suspend fun deleteHppRecipe(@Path("id") id: Int): Response<BaseResponse>

    @GET("api/debt-payments")
    suspend fun getDebtPayments(): Response<D1Response<DebtPayment>>

    // ── Transaksi ─────────────────────────────────────────────────────────────

    @POST("api/incomes")
    suspend fun createIncome(@Body request: IncomeRequest): Response<BaseResponse>

    @POST("api/expenses")
    suspend fun createExpense(@Body request: ExpenseRequest): Response<BaseResponse>

    @DELETE("api/incomes/{id}")
    suspend fun deleteIncome(@Path("id") id: Int): Response<BaseResponse>

    @DELETE("api/expenses/{id}")
    suspend fun deleteExpense(@Path("id") id: Int): Response<BaseResponse>

    /**
     * Unlike the other create calls this takes a raw map, so field names are not type-checked and
     * reach the server exactly as the caller's keys.
     */
    @POST("api/accounts")
    suspend fun createAccount(@Body account: Map<String, @JvmSuppressWildcards Any>): Response<BaseResponse>

    @DELETE("api/accounts/{id}")
    suspend fun deleteAccount(@Path("id") id: Int): Response<BaseResponse>

    @POST("api/transfers")
    suspend fun createTransfer(@Body request: TransferRequest): Response<BaseResponse>

    @DELETE("api/transfers/{id}")
    suspend fun deleteTransfer(@Path("id") id: Int): Response<BaseResponse>

    // ── Hutang ────────────────────────────────────────────────────────────────

    @POST("api/debts")
    suspend fun createDebt(@Body request: DebtRequest): Response<BaseResponse>

    @DELETE("api/debts/{id}")
    suspend fun deleteDebt(@Path("id") id: Int): Response<BaseResponse>

    @POST("api/debt-payments")
    suspend fun createDebtPayment(@Body request: DebtPaymentRequest): Response<BaseResponse>

    @DELETE("api/debt-payments/{id}")
    suspend fun deleteDebtPayment(@Path("id") id: Int): Response<BaseResponse>

    // ── Tabungan ──────────────────────────────────────────────────────────────

    @POST("api/savings-goals")
    suspend fun createSavingsGoal(@Body request: SavingsGoalRequest): Response<BaseResponse>

    @DELETE("api/savings-goals/{id}")
    suspend fun deleteSavingsGoal(@Path("id") id: Int): Response<BaseResponse>

    /**
     * Posts to a sub-path of one goal: id 3 gives POST api/savings-goals/3/transactions.
     */
    @POST("api/savings-goals/{id}/transactions")
    suspend fun addSavingsTransaction(@Path("id") id: Int, @Body request: SavingsTransactionRequest): Response<BaseResponse>

    // ── Notifikasi ────────────────────────────────────────────────────────────

    @GET("api/notifications")
    suspend fun getNotifications(): Response<NotificationsResponse>

    /**
     * Gson serializes the map as a JSON object.
     */
    @POST("api/notifications/read")
    suspend fun markNotificationsRead(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<BaseResponse>

    // ── Konfigurasi Server ────────────────────────────────────────────────────

    @GET("api/app-config")
    suspend fun getAppConfig(): Response<AppConfigResponse>

    /**
     * The call sends no body and relies on the session cookie.
     */
    @POST("api/reset")
    suspend fun resetData(): Response<BaseResponse>
}
