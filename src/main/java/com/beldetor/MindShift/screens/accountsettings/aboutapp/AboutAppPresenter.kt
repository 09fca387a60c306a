package com.beldetor.MindShift.screens.accountsettings.aboutapp

class AboutAppPresenter(private val view: AboutAppContract.View) : AboutAppContract.Presenter {

    // region Initialization

    init {
        // Constructing the presenter wires it into the view's lateinit property.
        view.presenter = this
    }

    // endregion Initialization


    // region Lifecycle callbacks

    override fun subscribe() {
        view.setupToolbar()
        view.setupText()
        view.setupAnxietyLogoBtn()
    }

    override fun unsubscribe() {
        // clear() rather than dispose() keeps the composite reusable when the screen resumes.
        view.disposables.clear()

    }

    // endregion Lifecycle callbacks


    // region User Input callbacks

    override fun onAnxietyLogoClicked() { view.showAnxietyWebsite() }

    override fun onBackBtnClicked() { view.navigateToPreviousScreen() }

    // endregion User Input callbacks

}
