/*
 * Holds the screen state for a bookkeeping client and turns user actions into repository calls,
 * exposing each result as a StateFlow that the UI observes. Each public action launches its own
 * coroutine in viewModelScope and awaits one repository result. On success it writes a status text
 * to actionMessage, launches the loaders whose lists the change affects, and then runs the
 * caller's callback. Because every loader starts a separate coroutine, the callback and the
 * message fire before the reloaded data arrives. Loaders that write the same flow settle on
 * whichever finishes last; accounts, profile and usage mode are written by both loadProfile and
 * loadDashboard, so either one refreshes them.
 */
package com.evvenex.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.evvenex.app.data.api.SessionManager
import com.evvenex.app.data.model.Account
import com.evvenex.app.data.model.AppConfigResponse
import com.evvenex.app.data.model.AppNotification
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
import com.evvenex.app.data.model.SetupAccountInput
import com.evvenex.app.data.model.Transfer
import com.evvenex.app.data.model.TransferRequest
import com.evvenex.app.data.model.UpdateProfileRequest
import com.evvenex.app.data.repository.WarungRepository

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class WarungViewModel(
    internal val repository: WarungRepository,
    val sessionManager: SessionManager
) : ViewModel() {

    /**
     * Seeded synchronously from the stored session, so the first frame already knows whether a
     * session exists. checkAuth later replaces it with the server's answer, and login,
     * verifyRegistration and logout set it directly.
     */
    private val _isLoggedIn = MutableStateFlow(sessionManager.isLoggedIn)
    val isLoggedIn: StateFlow<Boolean> = _isLoggedIn.asStateFlow()

    /**
     * Moves from Idle to Loading to Success or Error during login; Success carries the greeting
     * text, and logout puts it back to Idle.
     */
    private val _loginState = MutableStateFlow<UiState<String>>(UiState.Idle)
    val loginState: StateFlow<UiState<String>> = _loginState.asStateFlow()

    /**
     * Shared by both registration steps. After register, the Success value holds the challenge
     * string that verifyRegistration needs; after verifyRegistration, it holds the confirmation
     * text. resetRegistrationState returns it to Idle so a screen does not react to a stale
     * Success.
     */
    private val _registrationState = MutableStateFlow<UiState<String>>(UiState.Idle)
    val registrationState: StateFlow<UiState<String>> = _registrationState.asStateFlow()

    /**
     * Set to Loading at the start of every loadDashboard call, so observers see Loading on each
     * refresh and not only on the first.
     */
    private val _dashboardState = MutableStateFlow<UiState<DashboardResponse>>(UiState.Idle)
    val dashboardState: StateFlow<UiState<DashboardResponse>> = _dashboardState.asStateFlow()

    private val _profile = MutableStateFlow<ProfileData?>(null)
    val profile: StateFlow<ProfileData?> = _profile.asStateFlow()

    /**
     * Starts as "personal" before any profile arrives. loadProfile, loadDashboard and
     * updateUsageMode overwrite it, and resetData puts it back to "personal".
     */
    internal val _usageMode = MutableStateFlow("personal") // "personal" or "kulakan"
    val usageMode: StateFlow<String> = _usageMode.asStateFlow()

    /**
     * Like the other lists below, this starts empty and its loader replaces it whole, never item
     * by item; a failed load leaves the previous list in place.
     */
    private val _products = MutableStateFlow<List<Product>>(emptyList())
    val products: StateFlow<List<Product>> = _products.asStateFlow()

    /**
     * Written by loadProfile from the profile's accounts and by loadDashboard from the dashboard's
     * accounts, so whichever of the two finishes last decides the visible list.
     */
    private val _accounts = MutableStateFlow<List<Account>>(emptyList())
    val accounts: StateFlow<List<Account>> = _accounts.asStateFlow()

    private val _purchases = MutableStateFlow<List<Purchase>>(emptyList())
    val purchases: StateFlow<List<Purchase>> = _purchases.asStateFlow()

    private val _sales = MutableStateFlow<List<Sale>>(emptyList())
    val sales: StateFlow<List<Sale>> = _sales.asStateFlow()

    private val _incomes = MutableStateFlow<List<Income>>(emptyList())
    val incomes: StateFlow<List<Income>> = _incomes.asStateFlow()

    private val _expenses = MutableStateFlow<List<Expense>>(emptyList())
    val expenses: StateFlow<List<Expense>> = _expenses.asStateFlow()

    private val _transfers = MutableStateFlow<List<Transfer>>(emptyList())
    val transfers: StateFlow<List<Transfer>> = _transfers.asStateFlow()

    private val _savingsGoals = MutableStateFlow<List<SavingsGoal>>(emptyList())
    val savingsGoals: StateFlow<List<SavingsGoal>> = _savingsGoals

    private val _hppRecipes = MutableStateFlow<List<HppRecipe>>(emptyList())
    val hppRecipes: StateFlow<List<HppRecipe>> = _hppRecipes

    private val _appConfig = MutableStateFlow<AppConfigResponse?>(null)
    val appConfig: StateFlow<AppConfigResponse?> = _appConfig

    /**
     * Tells the UI to show first-time setup. checkAuth raises it when setup is incomplete, and so
     * do verifyRegistration and resetData; completeSetup on success, skipSetup and logout clear
     * it.
     */
    internal val _needsSetup = MutableStateFlow(false)
    val needsSetup: StateFlow<Boolean> = _needsSetup.asStateFlow()

    private val _notifications = MutableStateFlow<List<AppNotification>>(emptyList())
    val notifications: StateFlow<List<AppNotification>> = _notifications.asStateFlow()

    /**
     * Taken from the same notifications response as the list, so loadNotifications updates the two
     * together.
     */
    private val _unreadNotifCount = MutableStateFlow(0)
    val unreadNotifCount: StateFlow<Int> = _unreadNotifCount.asStateFlow()

    private val _debts = MutableStateFlow<List<Debt>>(emptyList())
    val debts: StateFlow<List<Debt>> = _debts.asStateFlow()

    private val _debtPayments = MutableStateFlow<List<DebtPayment>>(emptyList())
    val debtPayments: StateFlow<List<DebtPayment>> = _debtPayments.asStateFlow()

    // Message shown to the user after an action
    internal val _actionMessage = MutableStateFlow<String?>(null)
    /**
     * Every action writes here on both success and failure. The value stays until
     * clearActionMessage runs, so a screen that displays it should clear it afterwards, or the
     * same text is still present for the next observer.
     */
    val actionMessage: StateFlow<String?> = _actionMessage.asStateFlow()

    /**
     * Only a stored session triggers loading. The three calls launch independent coroutines, so
     * the profile and dashboard requests go out without waiting for checkAuth to confirm the
     * session.
     */
    init {
        if (sessionManager.isLoggedIn) {
            checkAuth()
            loadProfile()
            loadDashboard()
        }
    }

    fun clearActionMessage() {
        _actionMessage.value = null
    }

    fun setActionMessage(msg: String) {
        _actionMessage.value = msg
    }

    /**
     * A failed request changes nothing. On success the login flag follows the server's answer, and
     * needsSetup is only ever raised here, never lowered. An unauthenticated answer also clears
     * the stored session, so the next start does not treat it as logged in.
     */
    fun checkAuth() {
        viewModelScope.launch {
            repository.checkAuth().onSuccess { authStatus ->
                _isLoggedIn.value = authStatus.authenticated
                if (authStatus.authenticated && !authStatus.setup_completed) {
                    _needsSetup.value = true
                }
                if (!authStatus.authenticated) {
                    sessionManager.clearSession()
                }
            }
        }
    }

    /**
     * Puts loginState into Loading. On success it marks the user logged in, greets with the
     * server's username (or the typed username when the response has no user), and starts the
     * profile and dashboard loads. A failure uses the error message or a fixed fallback text.
     * needsSetup is not touched here.
     */
    fun login(username: String, password: String) {
        viewModelScope.launch {
            _loginState.value = UiState.Loading
            repository.loginBasic(LoginRequest(username, password)).onSuccess { authResponse ->
                _isLoggedIn.value = true
                _loginState.value = UiState.Success("Selamat datang, ${authResponse.user?.username ?: username}!")
                loadProfile()
                loadDashboard()
            }.onFailure { error ->
                _loginState.value = UiState.Error(error.message ?: "Login gagal")
            }
        }
    }

    /**
     * First registration step. On success, the challenge from the response becomes the Success
     * payload that the screen passes to verifyRegistration; an empty string is used when the
     * challenge is null.
     */
    fun register(username: String, email: String, password: String) {
        viewModelScope.launch {
            _registrationState.value = UiState.Loading
            repository.register(RegisterRequest(username, email, password)).onSuccess { response ->
                _registrationState.value = UiState.Success(response.challenge ?: "")
            }.onFailure { error ->
                _registrationState.value = UiState.Error(error.message ?: "Pendaftaran gagal")
            }
        }
    }

    /**
     * Second registration step. Success logs the user in and raises needsSetup unconditionally,
     * since the account was just created, then starts the profile and dashboard loads.
     */
    fun verifyRegistration(challenge: String, code: String) {
        viewModelScope.launch {
            _registrationState.value = UiState.Loading
            repository.verifyRegistration(RegistrationVerifyRequest(challenge, code)).onSuccess {
                _isLoggedIn.value = true
                _needsSetup.value = true
                _registrationState.value = UiState.Success("Akun berhasil dibuat")
                loadProfile()
                loadDashboard()
            }.onFailure { error ->
                _registrationState.value = UiState.Error(error.message ?: "Verifikasi gagal")
            }
        }
    }

    /**
     * Sends all onboarding choices in one profile update with isOnboardingCompleted set to true.
     * onDone runs on both outcomes, so the caller can end a progress state either way. needsSetup
     * is lowered only on success, which leaves the setup screen in place after a failure.
     */
    fun completeSetup(
        accounts: List<SetupAccountInput>,
        expenseCategories: List<String>,
        personalNeeds: List<String>,
        usageMode: String,
        onDone: () -> Unit = {}
    ) {
        viewModelScope.launch {
            repository.updateProfile(
                UpdateProfileRequest(
                    usage_mode = usageMode,
                    expense_categories = expenseCategories,
                    personal_needs = personalNeeds,
                    accounts_to_create = accounts,
                    is_onboarding_completed = true
                )
            ).onSuccess {
                _needsSetup.value = false
                _actionMessage.value = "Pengaturan awal berhasil disimpan."
                loadProfile()
                loadDashboard()
                onDone()
            }.onFailure { err ->
                _actionMessage.value = "Gagal menyimpan pengaturan: ${err.message}"
                onDone()
            }
        }
    }

    /**
     * Only lowers the local flag and sends nothing, so a later checkAuth that finds setup
     * incomplete raises it again.
     */
    fun skipSetup() {
        _needsSetup.value = false
    }

    /**
     * After the server reset succeeds, every cached list is emptied locally rather than reloaded,
     * usage mode returns to "personal", and needsSetup is raised so the user goes through setup
     * again. Profile, dashboard state and notifications keep their last values until the next
     * load. onDone runs on both success and failure.
     */
    fun resetData(onDone: () -> Unit = {}) {
        viewModelScope.launch {
            repository.resetData().onSuccess {
                _accounts.value = emptyList()
                _products.value = emptyList()
                _purchases.value = emptyList()
                _sales.value = emptyList()
                _incomes.value = emptyList()
                _expenses.value = emptyList()
                _transfers.value = emptyList()
                _debts.value = emptyList()
                _debtPayments.value = emptyList()
                _savingsGoals.value = emptyList()
                _hppRecipes.value = emptyList()
                _usageMode.value = "personal"
                _needsSetup.value = true
                _actionMessage.value = "Semua data berhasil direset. Silakan atur ulang."
                onDone()
            }.onFailure { err ->
                _actionMessage.value = err.message ?: "Gagal mereset data"
                onDone()
            }
        }
    }

    fun resetRegistrationState() {
        _registrationState.value = UiState.Idle
    }

    /**
     * Waits for repository.logout and ignores its result, so the user is logged out locally even
     * when that request fails. Only the login and setup flags, the login and dashboard states and
     * the profile are reset; the cached lists remain until something replaces them.
     */
    fun logout() {
        viewModelScope.launch {
            repository.logout()
            _isLoggedIn.value = false
            _needsSetup.value = false
            _loginState.value = UiState.Idle
            _dashboardState.value = UiState.Idle
            _profile.value = null
        }
    }

    /**
     * Failure is silent and keeps the previous values. Besides the profile itself, it copies usage
     * mode and accounts out of the profile data, so screens observing those flows see matching
     * values.
     */
    fun loadProfile() {
        viewModelScope.launch {
            repository.getProfile().onSuccess { profileData ->
                _profile.value = profileData
                _usageMode.value = profileData.usage_mode
                _accounts.value = profileData.accounts
            }
        }
    }

    /**
     * Maps a preference key to a request that sets only that one field. An unrecognised key
     * returns from the coroutine before any request, so no message appears and onSuccess does not
     * run. onSuccess also does not run on failure, and success reloads only the profile, not the
     * dashboard.
     */
    fun updateProfilePreferences(
        key: String,
        values: List<String>,
        onSuccess: () -> Unit = {}
    ) {
        viewModelScope.launch {
            val req = when (key) {
                "expense_categories" -> UpdateProfileRequest(expense_categories = values)
                "personal_need_categories" -> UpdateProfileRequest(personal_needs = values)
                "personal_need_tracked_prefixes" -> UpdateProfileRequest(personal_need_tracked_prefixes = values)
                "goal_tracked_prefixes" -> UpdateProfileRequest(goal_tracked_prefixes = values)
                else -> return@launch
            }
            repository.updateProfile(req).onSuccess {
                _actionMessage.value = "Pengaturan diperbarui"
                loadProfile()
                onSuccess()
            }.onFailure { err ->
                _actionMessage.value = "Gagal: ${err.message}"
            }
        }
    }

    fun updateUsageMode(newMode: String) {
        viewModelScope.launch {
            // The mode is set before the request so the UI switches at once. If the request fails,
            // the local value stays at newMode until a later profile or dashboard load overwrites
            // it with the server's value.
            _usageMode.value = newMode
            repository.updateProfile(UpdateProfileRequest(usage_mode = newMode)).onSuccess {
                // Any mode other than "kulakan" is labelled as personal in the message.
                _actionMessage.value = "Mode penggunaan diubah ke: ${if (newMode == "kulakan") "Kulakan / Usaha" else "Pribadi"}"
                loadProfile()
                loadDashboard()
            }.onFailure { err ->
                _actionMessage.value = "Gagal mengubah mode: ${err.message}"
            }
        }
    }

    /**
     * On success the whole response goes into dashboardState, and its accounts and products are
     * copied into their own flows. Profile and usage mode are copied only when the response has a
     * profile; otherwise those flows keep their values. A failure changes only dashboardState.
     */
    fun loadDashboard() {
        viewModelScope.launch {
            _dashboardState.value = UiState.Loading
            repository.getDashboard().onSuccess { dashboard ->
                _dashboardState.value = UiState.Success(dashboard)
                
                // Keep core shared StateFlows synchronized
                _accounts.value = dashboard.accounts
                _products.value = dashboard.products
                dashboard.profile?.let {
                    _profile.value = it
                    _usageMode.value = it.usage_mode
                }
            }.onFailure { error ->
                _dashboardState.value = UiState.Error(error.message ?: "Gagal memuat dashboard")
            }
        }
    }

    // --- Resource Lists Loaders ---
    fun loadProducts() {
        // The simple loaders share one pattern: on success the flow is replaced; on failure
        // nothing changes and no message is shown.
        viewModelScope.launch {
            repository.getProducts().onSuccess { _products.value = it }
        }
    }

    fun loadPurchases() {
        viewModelScope.launch {
            repository.getPurchases().onSuccess { _purchases.value = it }
        }
    }

    fun loadSales() {
        viewModelScope.launch {
            repository.getSales().onSuccess { _sales.value = it }
        }
    }

    fun loadIncomes() {
        viewModelScope.launch {
            repository.getIncomes().onSuccess { _incomes.value = it }
        }
    }

    fun loadExpenses() {
        viewModelScope.launch {
            repository.getExpenses().onSuccess { _expenses.value = it }
        }
    }

    fun loadTransfers() {
        viewModelScope.launch {
            repository.getTransfers().onSuccess { _transfers.value = it }
        }
    }

    fun loadSavings() {
        viewModelScope.launch {
            repository.getSavingsGoals().onSuccess { _savingsGoals.value = it }
        }
    }

    /**
     * Both requests run one after the other in the same coroutine. The payments request is sent
     * whether or not the debts request succeeded, and each list is updated on its own.
     */
    fun loadDebts() {
        viewModelScope.launch {
            repository.getDebts().onSuccess { _debts.value = it }
            repository.getDebtPayments().onSuccess { _debtPayments.value = it }
        }
    }

    // --- Formatting helpers ---
    fun todayIso(): String {
        // Builds a new formatter on each call, since SimpleDateFormat is not thread-safe. It
        // formats the current moment in the device's default time zone as a four-digit year, a
        // two-digit month and a two-digit day joined by hyphens.
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    }

    // --- Transactions Handlers ---

    fun recordPurchase(
        date: String,
        productId: Int,
        qty: Double,
        totalAmount: Double,
        accountId: Int,
        onSuccess: () -> Unit
    ) {
        // The transaction handlers below all follow this order: build the request, await the
        // repository, then on success set the message, start the related loaders and run
        // onSuccess. On failure only the message is set and onSuccess does not run, so a form that
        // closes in its callback stays open with its input.
        viewModelScope.launch {
            val req = PurchaseRequest(
                date = date,
                product_id = productId,
                qty = qty,
                total_amount = totalAmount,
                account_id = accountId
            )
            repository.createPurchase(req)
                .onSuccess {
                    _actionMessage.value = "Pembelian stok berhasil dicatat!"
                    // Products are reloaded along with purchases because the purchase was sent
                    // with a product id; sales do the same.
                    loadPurchases()
                    loadProducts()
                    loadDashboard()
                    onSuccess()
                }
                .onFailure {
                    _actionMessage.value = "Error: ${it.message}"
                }
        }
    }

    fun recordIncome(
        date: String,
        category: String,
        details: String,
        amount: Double,
        accountId: Int,
        onSuccess: () -> Unit
    ) {
        viewModelScope.launch {
            val req = IncomeRequest(
                date = date,
                category = category,
                details = details,
                amount = amount,
                account_id = accountId
            )
            repository.createIncome(req)
                .onSuccess {
                    _actionMessage.value = "Pendapatan dicatat berhasil!"
                    loadIncomes()
                    loadDashboard()
                    onSuccess()
                }
                .onFailure {
                    _actionMessage.value = "Error: ${it.message}"
                }
        }
    }

    fun recordSale(
        date: String,
        productId: Int,
        qty: Double,
        totalPrice: Double,
        accountId: Int,
        onSuccess: () -> Unit
    ) {
        viewModelScope.launch {
            val req = SaleRequest(
                date = date,
                product_id = productId,
                qty = qty,
                selling_price_total = totalPrice,
                account_id = accountId
            )
            repository.createSale(req)
                .onSuccess {
                    _actionMessage.value = "Penjualan dicatat berhasil!"
                    loadSales()
                    loadProducts()
                    loadDashboard()
                    onSuccess()
                }
                .onFailure {
                    _actionMessage.value = "Error: ${it.message}"
                }
        }
    }

    fun recordExpense(
        date: String,
        category: String,
        details: String,
        purpose: String,
        amount: Double,
        accountId: Int,
        onSuccess: () -> Unit
    ) {
        viewModelScope.launch {
            val req = ExpenseRequest(
                date = date,
                category = category,
                details = details,
                purpose = purpose,
                amount = amount,
                account_id = accountId
            )
            repository.createExpense(req)
                .onSuccess {
                    _actionMessage.value = "Pengeluaran dicatat berhasil!"
                    loadExpenses()
                    loadDashboard()
                    onSuccess()
                }
                .onFailure {
                    _actionMessage.value = "Error: ${it.message}"
                }
        }
    }

    fun recordTransfer(
        date: String,
        description: String,
        fromAccountId: Int,
        toAccountId: Int,
        amount: Double,
        adminFee: Double,
        onSuccess: () -> Unit
    ) {
        viewModelScope.launch {
            val req = TransferRequest(
                date = date,
                description = description,
                from_account_id = fromAccountId,
                to_account_id = toAccountId,
                amount = amount,
                admin_fee = adminFee
            )
            repository.createTransfer(req)
                .onSuccess {
                    _actionMessage.value = "Transfer sukses!"
                    loadTransfers()
                    // No separate account reload is needed, because loadDashboard copies the
                    // dashboard's accounts into the accounts flow.
                    loadDashboard()
                    onSuccess()
                }
                .onFailure {
                    _actionMessage.value = "Error: ${it.message}"
                }
        }
    }

    fun recordDebt(
        lender: String,
        date: String,
        amount: Double,
        dueDate: String?,
        accountId: Int,
        onSuccess: () -> Unit
    ) {
        viewModelScope.launch {
            val req = DebtRequest(
                lender = lender,
                date = date,
                amount = amount,
                due_date = dueDate,
                account_id = accountId
            )
            repository.createDebt(req)
                .onSuccess {
                    _actionMessage.value = "Hutang berhasil dicatat!"
                    // loadDebts fetches both debts and their payments, so recording a debt also
                    // refetches the payment list.
                    loadDebts()
                    loadDashboard()
                    onSuccess()
                }
                .onFailure {
                    _actionMessage.value = "Error: ${it.message}"
                }
        }
    }

    fun recordDebtPayment(
        debtId: Int,
        date: String,
        amount: Double,
        accountId: Int,
        onSuccess: () -> Unit
    ) {
        viewModelScope.launch {
            val req = DebtPaymentRequest(
                debt_id = debtId,
                date = date,
                amount = amount,
                account_id = accountId
            )
            repository.createDebtPayment(req)
                .onSuccess {
                    _actionMessage.value = "Cicilan / Pelunasan hutang berhasil!"
                    loadDebts()
                    loadDashboard()
                    onSuccess()
                }
                .onFailure {
                    _actionMessage.value = "Error: ${it.message}"
                }
        }
    }

    // --- CRUD helpers for Products ---
    fun addProduct(name: String, stock: Double, cost: Double, sellPrice: Double, unit: String = "pcs", onSuccess: () -> Unit) {
        viewModelScope.launch {
            // ProductCreateRequest is built by position as name, unit, stock, cost, sellPrice. This
            // order differs from the method's parameters, and stock, cost and sellPrice are all
            // Double, so reordering either list would still compile and silently swap values.
            repository.createProduct(ProductCreateRequest(name, unit, stock, cost, sellPrice)).onSuccess {
                _actionMessage.value = "Produk berhasil ditambahkan"
                loadProducts()
                loadDashboard()
                onSuccess()
            }.onFailure {
                _actionMessage.value = "Gagal: ${it.message}"
            }
        }
    }

    fun updateProduct(id: Int, name: String, stock: Double, cost: Double, sellPrice: Double, unit: String = "pcs", onSuccess: () -> Unit) {
        viewModelScope.launch {
            // Same positional request shape as addProduct, sent together with the product id.
            repository.updateProduct(id, ProductCreateRequest(name, unit, stock, cost, sellPrice)).onSuccess {
                _actionMessage.value = "Produk berhasil diupdate"
                loadProducts()
                loadDashboard()
                onSuccess()
            }.onFailure {
                _actionMessage.value = "Gagal: ${it.message}"
            }
        }
    }

    /**
     * onSuccess defaults to a no-op, unlike add and update, so a list row can delete without
     * passing a callback.
     */
    fun deleteProduct(id: Int, onSuccess: () -> Unit = {}) {
        viewModelScope.launch {
            repository.deleteProduct(id).onSuccess {
                _actionMessage.value = "Produk berhasil dihapus!"
                loadProducts()
                loadDashboard()
                onSuccess()
            }.onFailure {
                _actionMessage.value = "Gagal: ${it.message}"
            }
        }
    }

    // --- Savings Handlers ---
    fun createSavingsGoal(name: String, targetAmount: Double, deadline: String?, note: String?, accountId: Int, onSuccess: () -> Unit = {}) {
        viewModelScope.launch {
            // Also positional: name, target amount, deadline, note, account id; deadline and note
            // may be null.
            repository.createSavingsGoal(SavingsGoalRequest(name, targetAmount, deadline, note, accountId)).onSuccess {
                _actionMessage.value = "Target tabungan berhasil dibuat"
                loadSavings()
                loadDashboard()
                onSuccess()
            }.onFailure {
                _actionMessage.value = "Gagal: ${it.message}"
            }
        }
    }

    fun addSavingsTransaction(goalId: Int, type: String, amount: Double, note: String?, onSuccess: () -> Unit) {
        viewModelScope.launch {
            // The transaction date is always today from todayIso rather than supplied by the
            // caller, so a deposit or withdrawal cannot be back-dated through this method. type is
            // passed through unchecked.
            repository.addSavingsTransaction(goalId, SavingsTransactionRequest(todayIso(), type, amount, note)).onSuccess {
                _actionMessage.value = "Transaksi tabungan berhasil!"
                loadSavings()
                loadDashboard()
                onSuccess()
            }.onFailure {
                _actionMessage.value = "Gagal: ${it.message}"
            }
        }
    }

    fun addAccount(name: String, initialBalance: Double, onSuccess: () -> Unit) {
        viewModelScope.launch {
            // Reloads the profile rather than a dedicated account list, because the accounts flow
            // is filled only by loadProfile and loadDashboard.
            repository.createAccount(name, initialBalance).onSuccess {
                _actionMessage.value = "Akun kas berhasil ditambahkan!"
                loadProfile()
                loadDashboard()
                onSuccess()
            }.onFailure {
                _actionMessage.value = "Gagal: ${it.message}"
            }
        }
    }

    // --- Generic Resources Update/Delete Handlers ---
    fun updateResource(resource: String, id: Int, data: Map<String, Any?>, onSuccess: () -> Unit = {}) {
        viewModelScope.launch {
            // resource names the server collection, and through refreshResource it also decides
            // what gets reloaded; data is sent as given.
            repository.updateResource(resource, id, data.filterValues { it != null }.mapValues { it.value!! }).onSuccess {
                _actionMessage.value = "Perubahan berhasil disimpan"
                refreshResource(resource)
                onSuccess()
            }.onFailure {
                _actionMessage.value = "Gagal: ${it.message}"
            }
        }
    }

    fun deleteResource(resource: String, id: Int, onSuccess: () -> Unit = {}) {
        viewModelScope.launch {
            repository.deleteResource(resource, id).onSuccess {
                _actionMessage.value = "Data berhasil dihapus"
                refreshResource(resource)
                onSuccess()
            }.onFailure {
                _actionMessage.value = "Gagal: ${it.message}"
            }
        }
    }

    private fun refreshResource(resource: String) {
        // Maps a resource name to the loaders that cover it: purchases and sales also reload
        // products, accounts reload through the profile, and "debts" and "debt-payments" both
        // refetch both lists. A name not listed here, such as one for savings goals or HPP
        // recipes, matches no branch, so the change is saved but nothing is reloaded.
        when (resource) {
            "products" -> { loadProducts(); loadDashboard() }
            "purchases" -> { loadPurchases(); loadProducts(); loadDashboard() }
            "sales" -> { loadSales(); loadProducts(); loadDashboard() }
            "incomes" -> { loadIncomes(); loadDashboard() }
            "expenses" -> { loadExpenses(); loadDashboard() }
            "transfers" -> { loadTransfers(); loadDashboard() }
            "accounts" -> { loadProfile(); loadDashboard() }
            "debts", "debt-payments" -> { loadDebts(); loadDashboard() }
        }
    }

    // --- HPP Handlers ---
    fun loadHppRecipes() {
        viewModelScope.launch {
            // Unlike the other loaders, a failure here is reported through actionMessage.
            repository.getHppRecipes().onSuccess { _hppRecipes.value = it }.onFailure { err ->
                _actionMessage.value = "Gagal memuat HPP: ${err.message}"
            }
        }
    }

    fun saveHppRecipe(editingId: Int?, req: HppRecipeRequest, onSuccess: () -> Unit = {}) {
        viewModelScope.launch {
            // A null editingId creates a new recipe, and any other value updates that recipe. Both
            // paths reload only the recipe list, not the dashboard, and run onSuccess only on
            // success.
            if (editingId != null) {
                repository.updateHppRecipe(editingId, req).onSuccess {
                    _actionMessage.value = "Formula HPP diperbarui"
                    loadHppRecipes()
                    onSuccess()
                }.onFailure { err -> _actionMessage.value = "Gagal: ${err.message}" }
            } else {
                repository.createHppRecipe(req).onSuccess {
                    _actionMessage.value = "Formula HPP tersimpan"
                    loadHppRecipes()
                    onSuccess()
                }.onFailure { err -> _actionMessage.value = "Gagal: ${err.message}" }
            }
        }
    }

    /**
     * Takes no callback, so the caller learns the outcome only from actionMessage and the reloaded
     * list.
     */
    fun deleteHppRecipe(id: Int) {
        viewModelScope.launch {
            repository.deleteHppRecipe(id).onSuccess {
                _actionMessage.value = "Data HPP dihapus"
                loadHppRecipes()
            }.onFailure { err -> _actionMessage.value = "Gagal: ${err.message}" }
        }
    }

    // --- Config & Notifications ---
    fun loadAppConfig() {
        viewModelScope.launch {
            // Failure leaves appConfig at its last value, which is null until the first successful
            // load.
            repository.getAppConfig().onSuccess { _appConfig.value = it }
        }
    }

    fun loadNotifications() {
        viewModelScope.launch {
            // results and unread_count come from one response, so after a successful load the list
            // and the badge count match each other.
            repository.getNotifications().onSuccess {
                _notifications.value = it.results
                _unreadNotifCount.value = it.unread_count
            }
        }
    }

    fun markNotificationRead(id: Int) {
        viewModelScope.launch {
            // The list is reloaded from the server instead of marking the item locally, so the
            // unread count is the server's figure; a failure leaves both as they were.
            repository.markNotificationRead(id).onSuccess {
                loadNotifications()
            }
        }
    }

    fun markAllNotificationsRead() {
        viewModelScope.launch {
            // Passing all = true with no id covers every notification; the same reload follows
            // on success.
            repository.markNotificationRead(all = true).onSuccess {
                loadNotifications()
            }
        }
    }

    // Session info
    fun getSessionCookie(): String = sessionManager.sessionCookie.orEmpty()
    /**
     * Like getSessionCookie above, this reads from sessionManager on every access rather than
     * caching, so a change to the stored server URL is seen immediately.
     */
    val serverUrl: String
        get() = sessionManager.serverUrl
}
