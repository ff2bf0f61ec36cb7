package app.paywall

/** Where a paywall is shown. */
enum class PaywallPlacement {
    /**
     * The lowercase name is the placement sent with paywall events.
     */
    ONBOARDING,
}
