package app.base

interface AppConfig : Checker
