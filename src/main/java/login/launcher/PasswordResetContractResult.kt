/*
 * Holds a result code and the extras read on success; both strings stay null otherwise.
 */
package login.launcher

data class PasswordResetContractResult(
    val resultCode: Int,
    val email: String? = null,
    val password: String? = null,
)
