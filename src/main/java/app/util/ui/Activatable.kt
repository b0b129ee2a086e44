package app.util.ui

import app.base.Checker

/** A view that can be switched active / inactive by its host; [check] sets the state and returns it. */
interface Activatable : Checker
