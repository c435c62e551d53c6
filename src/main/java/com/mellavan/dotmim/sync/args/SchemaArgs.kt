/*
 * Progress args for loading the schema, creating the scope table and deprovisioning, plus the one
 * raised before a downloaded part file is read.
 */
package com.mellavan.dotmim.sync.args

import com.mellavan.dotmim.sync.SyncContext
import com.mellavan.dotmim.sync.enumerations.SyncProvision
import com.mellavan.dotmim.sync.set.SyncSet
import java.util.EnumSet

class SchemaLoadingArgs(context: SyncContext) : ProgressArgs(context) {
    override val message: String get() = "Loading Schema."
}

/**
 * In getSchema this count is taken after loadSchema has dropped the tables the database lacks.
 */
class SchemaLoadedArgs(context: SyncContext, val schema: SyncSet) : ProgressArgs(context) {
    override val message: String get() = "Schema Loaded. Tables: ${schema.tables.size}."
}

class ScopeTableCreatingArgs(context: SyncContext, val scopeTableName: String) : ProgressArgs(context) {
    override val message: String get() = "Creating Scope Table $scopeTableName."
}

class ScopeTableCreatedArgs(context: SyncContext, val scopeTableName: String) : ProgressArgs(context) {
    override val message: String get() = "Scope Table $scopeTableName Created."
}

/**
 * The set prints through EnumSet's toString, in declaration order, for example [TrackingTable,
 * Triggers].
 */
class DeprovisioningArgs(context: SyncContext, val provision: EnumSet<SyncProvision>) : ProgressArgs(context) {
    override val message: String get() = "Deprovisioning. Provision: $provision."
}

/**
 * Raised before a downloaded batch part file is read.
 */
class DeserializingSetArgs(context: SyncContext, val fileName: String) : ProgressArgs(context) {
    override val message: String get() = "Reading $fileName."
}
