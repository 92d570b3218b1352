/*
 * Wraps each ApiService call in a Kotlin Result, so callers get either the parsed body or an
 * Exception carrying a short user-facing message. Exceptions thrown during a call, such as network
 * errors, are caught and returned as failures. A failure's message comes from one of three places:
 * a fixed default, the "error" field read by parseError, or Gson parsing the error body into
 * BaseResponse. SessionManager is used only on login and registration verification, which store
 * the username, and on logout, which clears the session. getProducts is the only method that
 * reshapes data, filling in stock metrics when the dashboard call fails.
 */
package com.evvenex.app.data.repository

import com.evvenex.app.data.api.ApiService
import com.evvenex.app.data.api.SessionManager
import com.evvenex.app.data.model.Account
import com.evvenex.app.data.model.AppConfigResponse
import com.evvenex.app.data.model.AuthMeResponse
import com.evvenex.app.data.model.AuthResponse
import com.evvenex.app.data.model.BaseResponse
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
import com.google.gson.Gson
import com.google.gson.JsonParser
import retrofit2.Response

/**
 * The class keeps no mutable state of its own; every method is a single request-and-wrap except
 * getProducts, which may make two calls, and logout, which also changes the session.
 */
class WarungRepository(private val api: ApiService, private val sessionManager: SessionManager) {

    // Ambil pesan "error" dari body error JSON, atau pakai pesan default
    private fun <T> parseError(res: Response<T>, defaultMsg: String): Exception = try {
        // errorBody().string() consumes the body, so this must be the only read of the error body
        // for this response.
        val errStr = res.errorBody()?.string()
        if (errStr.isNullOrBlank()) Exception(defaultMsg) else {
            // The whole parse sits inside the try. A body that is not a JSON object, or an "error"
            // that is JSON null or not a primitive, throws here and falls back to defaultMsg. For
            // example, {"error":"Stok kurang"} gives "Stok kurang", while [] or {"error":null}
            // give the default.
            val msg = JsonParser.parseString(errStr).asJsonObject.get("error")?.asString
            if (msg.isNullOrBlank()) Exception(defaultMsg) else Exception(msg)
        }
    } catch (_: Exception) {
        Exception(defaultMsg)
    }

    // ── Auth ──────────────────────────────────────────────────────────────────
    suspend fun checkAuth(): Result<AuthMeResponse> = try {
        val res = api.getMe()
        // The HTTP code is kept in the message, so a 401 reads "Gagal cek auth (401)". The session
        // is not touched here.
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!)
        else Result.failure(Exception("Gagal cek auth (${res.code()})"))
    } catch (e: Exception) { Result.failure(e) }

    suspend fun loginBasic(request: LoginRequest): Result<AuthResponse> = try {
        val res = api.loginBasic(request)
        val body = res.body()
        // Success needs both a 2xx response with a body and body.success true. A 2xx with success
        // false becomes a failure carrying the server's error text.
        if (res.isSuccessful && body != null) {
            if (body.success) {
                // Simpan username dari server setelah login berhasil
                sessionManager.username = body.user?.username
                Result.success(body)
            } else {
                Result.failure(Exception(body.error ?: "Login gagal"))
            }
        } else Result.failure(Exception(res.errorBody()?.string() ?: "Login gagal (${res.code()})"))
    } catch (e: Exception) { Result.failure(e) }

    suspend fun register(request: RegisterRequest): Result<AuthResponse> = try {
        val res = api.register(request)
        val body = res.body()
        // Registration is a first step: it counts as success only when the server asks for an OTP.
        // No username is stored yet; that happens in verifyRegistration.
        if (body != null && (res.isSuccessful || res.code() == 202)) {
            if (body.otp_required) {
                Result.success(body)
            } else {
                // A 2xx body without otp_required is treated as a failure, even if the server
                // reports no error.
                Result.failure(Exception(body.error ?: "Pendaftaran gagal"))
            }
        }
        else Result.failure(parseError(res, "Pendaftaran gagal (${res.code()})"))
    } catch (e: Exception) { Result.failure(e) }

    suspend fun verifyRegistration(request: RegistrationVerifyRequest): Result<AuthResponse> = try {
        val res = api.verifyRegistration(request)
        val body = res.body()
        // The safe call makes a null body fall into the failure branch.
        if (res.isSuccessful && body?.success == true) {
            // This completes registration and stores the username the same way loginBasic does.
            sessionManager.username = body.user?.username
            Result.success(body)
        } else {
            Result.failure(body?.error?.let(::Exception) ?: parseError(res, "Verifikasi pendaftaran gagal"))
        }
    } catch (e: Exception) { Result.failure(e) }

    /**
     * The API result is ignored. The local session is cleared whether the call succeeds or throws,
     * so logging out always reports success, even offline.
     */
    suspend fun logout(): Result<Unit> = try {
        api.logout()
        sessionManager.clearSession()
        Result.success(Unit)
    } catch (e: Exception) {
        sessionManager.clearSession()
        Result.success(Unit)
    }

    suspend fun getProfile(): Result<ProfileData> = try {
        val res = api.getProfile()
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!)
        else Result.failure(Exception("Gagal memuat profil"))
    } catch (e: Exception) { Result.failure(e) }

    suspend fun updateProfile(req: UpdateProfileRequest): Result<BaseResponse> = try {
        val res = api.updateProfile(req)
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!)
        else Result.failure(Exception("Gagal update profil"))
    } catch (e: Exception) { Result.failure(e) }

    /**
     * Like resetData below, the message includes the HTTP code to tell server refusals apart.
     */
    suspend fun completeSetup(request: SetupRequest): Result<BaseResponse> = try {
        val res = api.completeSetup(request)
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!)
        else Result.failure(Exception("Gagal menyimpan setup awal (${res.code()})"))
    } catch (e: Exception) { Result.failure(e) }

    suspend fun resetData(): Result<BaseResponse> = try {
        val res = api.resetData()
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!)
        else Result.failure(Exception("Gagal mereset data (${res.code()})"))
    } catch (e: Exception) { Result.failure(e) }

    // ── Dashboard ─────────────────────────────────────────────────────────────
    suspend fun getDashboard(): Result<DashboardResponse> = try {
        val res = api.getDashboard()
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!)
        else Result.failure(Exception("Gagal memuat dashboard (${res.code()})"))
    } catch (e: Exception) { Result.failure(e) }

    // ── Products ──────────────────────────────────────────────────────────────
    suspend fun getProducts(): Result<List<Product>> = try {
        // Coba ambil dari dashboard dulu
        val dashRes = api.getDashboard()
        // The fallback runs only when the dashboard answers with a non-2xx code or an empty body.
        // If getDashboard throws, control goes straight to the outer catch and the products
        // endpoint is never tried.
        if (dashRes.isSuccessful && dashRes.body() != null) {
            Result.success(dashRes.body()!!.products)
        } else {
            // Fallback ke endpoint products biasa
            val res = api.getProducts()
            if (res.isSuccessful && res.body() != null) {
                // Kalkulasi fallback metrik dari data produk
                val mapped = res.body()!!.results.map { p ->
                    val avg = if (p.moving_avg_cost > 0) p.moving_avg_cost else p.initial_cost
                    // When stock, bought and sold quantities are all zero, nothing has moved yet,
                    // so initial stock is shown. For example, initial_stock 10 gives 10. If 10
                    // were sold, current_stock 0 stays 0 because sold_qty is not zero.
                    val curr = if (p.current_stock == 0.0 && p.bought_qty == 0.0 && p.sold_qty == 0.0) p.initial_stock else p.current_stock
                    // With a server value missing, the asset is stock times average cost, for
                    // example 10 × 2500 = 25000.
                    val asset = if (p.stock_asset_value > 0) p.stock_asset_value else curr * avg
                    // This is the per-unit margin. For example, an estimated sell price of 3000
                    // with an average of 2500 gives 500. With no sell price set, the margin is 0
                    // rather than negative.
                    val mgn = if (p.estimated_sell_price > 0) p.estimated_sell_price - avg else 0.0
                    // copy keeps every other field of the product unchanged.
                    p.copy(moving_avg_cost = avg, current_stock = curr, stock_asset_value = asset, estimated_margin = mgn)
                }
                Result.success(mapped)
            } else {
                Result.failure(Exception("Gagal memuat produk"))
            }
        }
    } catch (e: Exception) { Result.failure(e) }

    suspend fun createProduct(req: ProductCreateRequest): Result<BaseResponse> = try {
        val res = api.createProduct(req)
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!)
        else Result.failure(Exception(res.errorBody()?.string()?.let { runCatching { Gson().fromJson(it, BaseResponse::class.java)?.error }.getOrNull() } ?: "Gagal menambah produk"))
    } catch (e: Exception) { Result.failure(e) }

    suspend fun updateProduct(id: Int, req: ProductCreateRequest): Result<BaseResponse> = try {
        val res = api.updateProduct(id, req)
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!)
        else Result.failure(Exception(res.errorBody()?.string()?.let { runCatching { Gson().fromJson(it, BaseResponse::class.java)?.error }.getOrNull() } ?: "Gagal memperbarui produk"))
    } catch (e: Exception) { Result.failure(e) }

    suspend fun deleteProduct(id: Int): Result<BaseResponse> = try {
        val res = api.deleteProduct(id)
        // The server's reason is not read here. deleteResource("products", id) hits the same
        // endpoint but reports the server's message through parseError.
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!)
        else Result.failure(Exception("Produk tidak bisa dihapus (mungkin sudah dipakai transaksi)"))
    } catch (e: Exception) { Result.failure(e) }

    // ── Accounts / Akun Kas ───────────────────────────────────────────────────
    suspend fun getAccounts(): Result<List<Account>> = try {
        val res = api.getAccounts()
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!.results)
        else Result.failure(Exception("Gagal memuat akun kas"))
    } catch (e: Exception) { Result.failure(e) }

    suspend fun createAccount(name: String, initialBalance: Double): Result<BaseResponse> = try {
        // The request body is a plain map with the keys name and initial_balance rather than a
        // request model.
        val res = api.createAccount(mapOf("name" to name, "initial_balance" to initialBalance))
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!)
        else Result.failure(Exception("Gagal menambah akun"))
    } catch (e: Exception) { Result.failure(e) }

    /**
     * The resource name is passed through unchanged, so the ApiService decides which path it maps
     * to. Field names in data must match what the server expects.
     */
    suspend fun updateResource(resource: String, id: Int, data: Map<String, Any>): Result<BaseResponse> = try {
        val res = api.updateResource(resource, id, data)
        if (res.isSuccessful && res.body() != null) {
            Result.success(res.body()!!)
        } else {
            Result.failure(parseError(res, "Gagal memperbarui data"))
        }
    } catch (e: Exception) { Result.failure(e) }

    suspend fun deleteResource(resource: String, id: Int): Result<BaseResponse> = try {
        // The return inside the when leaves the whole function. An unknown name, for example
        // "savings", yields "Data tidak dikenal" without any network call. HPP recipes have their
        // own delete method.
        val res = when (resource) {
            "accounts" -> api.deleteAccount(id)
            "expenses" -> api.deleteExpense(id)
            "purchases" -> api.deletePurchase(id)
            "products" -> api.deleteProduct(id)
            "debts" -> api.deleteDebt(id)
            "sales" -> api.deleteSale(id)
            "transfers" -> api.deleteTransfer(id)
            "debt-payments" -> api.deleteDebtPayment(id)
            "incomes" -> api.deleteIncome(id)
            else -> return Result.failure(Exception("Data tidak dikenal"))
        }
        // Every branch returns a response whose body type is BaseResponse, so one check and one
        // parseError cover them all.
        if (res.isSuccessful && res.body() != null) {
            Result.success(res.body()!!)
        } else {
            Result.failure(parseError(res, "Gagal menghapus data"))
        }
    } catch (e: Exception) { Result.failure(e) }

    // ── Sales / Penjualan ────────────────────────────────────────────────────
    suspend fun getSales(): Result<List<Sale>> = try {
        val res = api.getSales()
        // Unlike the purchases, expenses and incomes loaders, this uses a fixed message and does
        // not read the server's error.
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!.results)
        else Result.failure(Exception("Gagal memuat penjualan"))
    } catch (e: Exception) { Result.failure(e) }

    suspend fun createSale(req: SaleRequest): Result<BaseResponse> = try {
        val res = api.createSale(req)
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!)
        else Result.failure(parseError(res, "Gagal mencatat penjualan"))
    } catch (e: Exception) { Result.failure(e) }

    // ── Purchases / Kulakan ──────────────────────────────────────────────────
    suspend fun getPurchases(): Result<List<Purchase>> = try {
        val res = api.getPurchases()
        // Only the results list is returned; any other fields of the list response are dropped.
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!.results)
        else Result.failure(parseError(res, "Gagal memuat kulakan"))
    } catch (e: Exception) { Result.failure(e) }

    suspend fun createPurchase(req: PurchaseRequest): Result<BaseResponse> = try {
        val res = api.createPurchase(req)
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!)
        else Result.failure(parseError(res, "Gagal mencatat kulakan"))
    } catch (e: Exception) { Result.failure(e) }

    // ── Expenses / Pengeluaran ───────────────────────────────────────────────
    suspend fun getExpenses(): Result<List<Expense>> = try {
        val res = api.getExpenses()
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!.results)
        else Result.failure(parseError(res, "Gagal memuat pengeluaran"))
    } catch (e: Exception) { Result.failure(e) }

    suspend fun createExpense(req: ExpenseRequest): Result<BaseResponse> = try {
        val res = api.createExpense(req)
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!)
        else Result.failure(parseError(res, "Gagal mencatat pengeluaran"))
    } catch (e: Exception) { Result.failure(e) }

    // ── Incomes / Pemasukan ──────────────────────────────────────────────────
    suspend fun getIncomes(): Result<List<Income>> = try {
        val res = api.getIncomes()
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!.results)
        else Result.failure(parseError(res, "Gagal memuat pemasukan"))
    } catch (e: Exception) { Result.failure(e) }

    suspend fun createIncome(req: IncomeRequest): Result<BaseResponse> = try {
        val res = api.createIncome(req)
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!)
        else Result.failure(parseError(res, "Gagal mencatat pemasukan"))
    } catch (e: Exception) { Result.failure(e) }

    // ── Transfers ────────────────────────────────────────────────────────────
    suspend fun getTransfers(): Result<List<Transfer>> = try {
        val res = api.getTransfers()
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!.results)
        else Result.failure(parseError(res, "Gagal memuat transfer"))
    } catch (e: Exception) { Result.failure(e) }

    /**
     * Balance changes between accounts are left to the server; this only forwards the request and
     * reports the outcome.
     */
    suspend fun createTransfer(req: TransferRequest): Result<BaseResponse> = try {
        val res = api.createTransfer(req)
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!)
        else Result.failure(parseError(res, "Gagal transfer saldo"))
    } catch (e: Exception) { Result.failure(e) }

    // ── Savings / Tabungan ────────────────────────────────────────────────────
    suspend fun getSavingsGoals(): Result<List<SavingsGoal>> = try {
        val res = api.getSavingsGoals()
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!.results)
        else Result.failure(Exception("Gagal memuat target nabung"))
    } catch (e: Exception) { Result.failure(e) }

    suspend fun createSavingsGoal(req: SavingsGoalRequest): Result<BaseResponse> = try {
        val res = api.createSavingsGoal(req)
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!)
        else Result.failure(parseError(res, "Gagal membuat target nabung"))
    } catch (e: Exception) { Result.failure(e) }

    /**
     * The goal id travels separately from the request body, so the server ties the transaction to
     * that goal.
     */
    suspend fun addSavingsTransaction(goalId: Int, req: SavingsTransactionRequest): Result<BaseResponse> = try {
        val res = api.addSavingsTransaction(goalId, req)
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!)
        else Result.failure(parseError(res, "Gagal menyimpan transaksi nabung"))
    } catch (e: Exception) { Result.failure(e) }

    // ── Debts & Payments (Buku Hutang) ────────────────────────────────────────
    suspend fun getDebts(): Result<List<Debt>> = try {
        val res = api.getDebts()
        // This is a fixed message like getSavingsGoals; server error text is not read.
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!.results)
        else Result.failure(Exception("Gagal memuat utang"))
    } catch (e: Exception) { Result.failure(e) }

    suspend fun createDebt(req: DebtRequest): Result<BaseResponse> = try {
        val res = api.createDebt(req)
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!)
        else Result.failure(parseError(res, "Gagal mencatat utang"))
    } catch (e: Exception) { Result.failure(e) }

    suspend fun getDebtPayments(): Result<List<DebtPayment>> = try {
        val res = api.getDebtPayments()
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!.results)
        else Result.failure(Exception("Gagal memuat pembayaran utang"))
    } catch (e: Exception) { Result.failure(e) }

    /**
     * Payments are separate records from debts; deleting one goes through deleteResource with
     * "debt-payments".
     */
    suspend fun createDebtPayment(req: DebtPaymentRequest): Result<BaseResponse> = try {
        val res = api.createDebtPayment(req)
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!)
        else Result.failure(parseError(res, "Gagal mencatat pembayaran utang"))
    } catch (e: Exception) { Result.failure(e) }

    // ── HPP Calculator ───────────────────────────────────────────────────────
    suspend fun getHppRecipes(): Result<List<HppRecipe>> = try {
        // Recipes are loaded as a list like the other ledgers, with server errors read through
        // parseError.
        val res = api.getHppRecipes()
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!.results)
        else Result.failure(parseError(res, "Gagal memuat data HPP"))
    } catch (e: Exception) { Result.failure(e) }

    suspend fun createHppRecipe(req: HppRecipeRequest): Result<BaseResponse> = try {
        val res = api.createHppRecipe(req)
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!)
        else Result.failure(parseError(res, "Gagal menyimpan HPP"))
    } catch (e: Exception) { Result.failure(e) }

    suspend fun updateHppRecipe(id: Int, req: HppRecipeRequest): Result<BaseResponse> = try {
        val res = api.updateHppRecipe(id, req)
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!)
        else Result.failure(parseError(res, "Gagal memperbarui HPP"))
    } catch (e: Exception) { Result.failure(e) }

    suspend fun deleteHppRecipe(id: Int): Result<BaseResponse> = try {
        val res = api.deleteHppRecipe(id)
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!)
        else Result.failure(parseError(res, "Gagal menghapus HPP"))
    } catch (e: Exception) { Result.failure(e) }

    // ── Config & Notifications ────────────────────────────────────────────────
    suspend fun getAppConfig(): Result<AppConfigResponse> = try {
        // The response body is returned whole, with no extraction of a results list.
        val res = api.getAppConfig()
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!)
        else Result.failure(Exception("Gagal memuat konfigurasi aplikasi"))
    } catch (e: Exception) { Result.failure(e) }

    suspend fun getNotifications(): Result<NotificationsResponse> = try {
        val res = api.getNotifications()
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!)
        else Result.failure(Exception("Gagal memuat notifikasi"))
    } catch (e: Exception) { Result.failure(e) }

    suspend fun markNotificationRead(id: Int? = null, all: Boolean = false): Result<BaseResponse> = try {
        // all takes priority: when it is true, id is ignored and only {"all": true} is sent.
        val payload: Map<String, @JvmSuppressWildcards Any> = if (all) {
            mapOf("all" to true)
        } else {
            // When all is false and id is null, the payload is {"id": 0}, so callers marking one
            // notification must pass its id.
            mapOf("id" to (id ?: 0))
        }
        val res = api.markNotificationsRead(payload)
        // The server's error text is not read here; any failure gives the same fixed message.
        if (res.isSuccessful && res.body() != null) Result.success(res.body()!!)
        else Result.failure(Exception("Gagal menandai notifikasi"))
    } catch (e: Exception) { Result.failure(e) }
}
