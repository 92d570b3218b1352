/*
 * Builds one dependency chain when the activity is created (session manager, API service,
 * repository, view model) and hosts Compose content that picks a screen from state. The view
 * model's flows decide between the logged-out screens, the setup wizard and the main navigation.
 * Local remembered state chooses between login and registration. Action messages from the view
 * model appear as short Toasts and are then cleared.
 */
package com.evvenex.app

import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.evvenex.app.data.api.RetrofitInstance
import com.evvenex.app.data.api.SessionManager
import com.evvenex.app.data.repository.WarungRepository
import com.evvenex.app.ui.screens.LoginScreen
import com.evvenex.app.ui.screens.RegisterScreen
import com.evvenex.app.ui.screens.SetupWizardScreen
import com.evvenex.app.ui.theme.EvveNexTheme
import com.evvenex.app.ui.viewmodel.WarungViewModel

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialize SessionManager
        val sessionManager = SessionManager(applicationContext)

        // Initialize Repository & Repository-aware ViewModel
        val apiService = RetrofitInstance.getService(sessionManager)
        // The same sessionManager instance goes to both the API service and the repository, and
        // then to the view model, so all of them share one session object.
        val repository = WarungRepository(apiService, sessionManager)
        // The view model comes from the activity's ViewModelProvider, so a recreated activity gets
        // the same instance back, and it is cleared when the activity finishes.
        val viewModel: WarungViewModel by viewModels { viewModelFactory { initializer { WarungViewModel(repository, sessionManager) } } }

        setContent {
            EvveNexTheme {
                // Observe Login State
                val isLoggedIn by viewModel.isLoggedIn.collectAsState()
                // needsSetup is only consulted once isLoggedIn is true.
                val needsSetup by viewModel.needsSetup.collectAsState()
                val actionMessage by viewModel.actionMessage.collectAsState()

                // Toast handling
                LaunchedEffect(actionMessage) {
                    // The effect reruns whenever actionMessage changes; a null value shows nothing
                    // and skips the clear.
                    actionMessage?.let {
                        Toast.makeText(this@MainActivity, it, Toast.LENGTH_SHORT).show()
                        viewModel.clearActionMessage()
                    }
                }

                // Controls for Screen Navigation (Login vs Register)
                var showRegister by remember { mutableStateOf(false) }

                // Entry UI Container
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    if (!isLoggedIn) {
                        // showRegister uses remember, not rememberSaveable, so it falls back to
                        // false, the login screen, when the activity is recreated.
                        if (showRegister) {
                            // Both navigation callbacks reset registration state before switching
                            // screens. On success the screen is flipped back to login, and
                            // dashboard and profile are loaded. Leaving the logged-out branch
                            // depends only on isLoggedIn.
                            RegisterScreen(
                                viewModel = viewModel,
                                onNavigateToLogin = {
                                    showRegister = false
                                    viewModel.resetRegistrationState()
                                },
                                onRegisterSuccess = {
                                    showRegister = false
                                    viewModel.loadDashboard()
                                    viewModel.loadProfile()
                                }
                            )
                        } else {
                            // A successful login changes no local state here; it only triggers the
                            // dashboard and profile loads.
                            LoginScreen(
                                viewModel = viewModel,
                                onLoginSuccess = {
                                    viewModel.loadDashboard()
                                    viewModel.loadProfile()
                                },
                                onNavigateToRegister = {
                                    showRegister = true
                                    viewModel.resetRegistrationState()
                                }
                            )
                        }
                    } else {
                        // Check Profile Setup Status
                        if (needsSetup) {
                            // The wizard stays up while needsSetup is true, and
                            // MainNavigationContainer is reached only when the user is logged in
                            // and setup is not needed.
                            SetupWizardScreen(viewModel)
                        } else {
                            // Main Navigation Layout
                            MainNavigationContainer(viewModel)
                        }
                    }
                }
            }
        }
    }
}
