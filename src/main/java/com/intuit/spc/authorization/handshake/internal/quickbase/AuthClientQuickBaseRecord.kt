/*
 * Models one row of a Quick Base reports table. Each property is delegated to Field or FieldGroup
 * and bound to a column id from QuickBaseReportsTableFieldIds. QuickBaseClient.addRecord later
 * reads the values back through getFields.
 */
package com.intuit.spc.authorization.handshake.internal.quickbase

import com.intuit.spc.authorization.dto.IdentityEnvironment
import com.intuit.spc.authorization.handshake.internal.configuration.ConfigurationUtil.QuickBaseReportsTableFieldIds

/** Defines the structure of data we'll record in our Quick Base reports database. */
internal class AuthClientQuickBaseRecord : QuickBaseRecord() {

    var message by Field<String>(QuickBaseReportsTableFieldIds.MESSAGE.fieldId)
    var username by Field<String>(QuickBaseReportsTableFieldIds.USERNAME.fieldId)
    var userIdPseudonym by Field<String>(QuickBaseReportsTableFieldIds.USER_ID_PSEUDONYM.fieldId)
    var systemVersion by Field<String>(QuickBaseReportsTableFieldIds.SYSTEM_VERSION.fieldId)
    var libraryMarketingVersion by Field<String>(QuickBaseReportsTableFieldIds.LIBRARY_MARKETING_VERSION.fieldId)
    var libraryBuildVersion by Field<Int>(QuickBaseReportsTableFieldIds.LIBRARY_BUILD_VERSION.fieldId)
    var hardwareModelIdentifier by Field<String>(QuickBaseReportsTableFieldIds.HARDWARE_MODEL_IDENTIFIER.fieldId)
    /**
     * One property spans four file columns: the latest FIDO log and three numbered ones. Each
     * entry is a nullable QuickBaseFile.
     */
    var fidoLogs by FieldGroup<QuickBaseFile?>(
        QuickBaseReportsTableFieldIds.LATEST_FIDO_LOG.fieldId,
        QuickBaseReportsTableFieldIds.FIDO_ONE_LOG.fieldId,
        QuickBaseReportsTableFieldIds.FIDO_TWO_LOG.fieldId,
        QuickBaseReportsTableFieldIds.FIDO_THREE_LOG.fieldId,
    )
    var authClientLog by Field<QuickBaseFile>(QuickBaseReportsTableFieldIds.AUTH_CLIENT_LOG.fieldId)

    var appMarketingVersion by Field<String>(QuickBaseReportsTableFieldIds.APP_MARKETING_VERSION.fieldId)
    var appBuildVersion by Field<Int>(QuickBaseReportsTableFieldIds.APP_BUILD_VERSION.fieldId)
    var appName by Field<String>(QuickBaseReportsTableFieldIds.APP_NAME.fieldId)
    /**
     * The trailing lambda turns each environment constant into this column's text label, so
     * PRODTAX becomes ProductionTax. The when is the lambda's value, so it must stay exhaustive,
     * and a new IdentityEnvironment constant needs a branch here before the code compiles.
     */
    var identityEnvironment by Field<IdentityEnvironment>(QuickBaseReportsTableFieldIds.IDENTITY_ENVIRONMENT.fieldId) {
        when (it) {
            IdentityEnvironment.QA -> "QualityAssurance"
            IdentityEnvironment.E2E -> "EndToEnd"
            IdentityEnvironment.E2ETAX -> "EndToEndTax"
            IdentityEnvironment.PERF -> "Performance"
            IdentityEnvironment.PERFTAX -> "PerformanceTax"
            IdentityEnvironment.PROD -> "Production"
            IdentityEnvironment.PRODTAX -> "ProductionTax"
        }
    }

    var platform by Field<String>(QuickBaseReportsTableFieldIds.PLATFORM.fieldId)
        private set

    /**
     * This block runs after the delegated property initializers above, so the platform delegate
     * already exists when it is assigned. The private setter makes this the only place the value
     * is set.
     */
    init {
        platform = "Android"
    }
}
