/*
 * Builds the XML message that describes one transaction change between a sender and a receiver,
 * and returns it as bytes. serializeTransaction chooses Add, Edit or Delete from which of the old
 * and new models are present. writeTransactionToDOM and the nested write helpers then add child
 * elements for the transaction, its linked other transaction, splits, position and tags. A JAXP
 * transformer turns the DOM into bytes. On failure, the error goes to CrashesHelper with
 * plain-text dumps of the models attached, and the caller gets null instead of an exception.
 */
package ru.sylevex.moneywallet.cloud

import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog

import java.io.ByteArrayOutputStream

import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult

import kotlin.jvm.JvmStatic

import org.w3c.dom.Document
import org.w3c.dom.Element

import ru.sylevex.moneywallet.cloud.models.LocationModel
import ru.sylevex.moneywallet.cloud.models.SplitModel
import ru.sylevex.moneywallet.cloud.models.TransactionModel
import ru.sylevex.moneywallet.helpers.CrashesHelper

/**
 * Holds no state; each call creates its own DocumentBuilder and Transformer.
 */
object XmlGeneratorFactory {
    /**
     * Serializes a transaction to XML format.
     * @param oldModel Pre-existing transaction object.
     * @param newModel New or modified transaction object.
     * @param sender Sender unique identifier.
     * @param receiver Receiver unique identifier.
     * @param indent Whether to make document pretty-formatted with indentation or not.
     * @return Byte array with serialized document or `null` if error occurred.
     */
    @JvmStatic
    fun serializeTransaction(oldModel: TransactionModel?, newModel: TransactionModel?, sender: String, receiver: String, indent: Boolean = true): ByteArray? {
        // Created before the try, so the outer catch covers only the builder and DOM steps that
        // follow.
        val docFactory = DocumentBuilderFactory.newInstance()
        try {
            val docBuilder = docFactory.newDocumentBuilder()
            val dom = docBuilder.newDocument()
            val rootElement = dom.createElement("Transaction")
            dom.appendChild(rootElement)
            rootElement.appendChild(createElement(dom, "Sender", sender))
            rootElement.appendChild(createElement(dom, "Dest", receiver))
            // The operation follows from nullness: a null old model and a set new model give Add,
            // with the new fields placed directly under the root.
            if (oldModel == null && newModel != null) { // Adding new transaction
                rootElement.appendChild(createElement(dom, "Operation", "Add"))
                writeTransactionToDOM(dom, rootElement, newModel)
            } else if (oldModel != null && newModel != null) { // Modifying existing transaction
                rootElement.appendChild(createElement(dom, "Operation", "Edit"))
                val sourceElement = dom.createElement("SourceTransaction")
                rootElement.appendChild(sourceElement)
                writeTransactionToDOM(dom, sourceElement, oldModel)
                writeTransactionToDOM(dom, rootElement, newModel)
            } else if (oldModel != null) { // Deleting existing transaction
                rootElement.appendChild(createElement(dom, "Operation", "Delete"))
                writeTransactionToDOM(dom, rootElement, oldModel)
            }
            // Assigned exactly once inside the use block below, which is why it can be a val
            // declared ahead.
            val data: ByteArray
            try {
                val transformer = TransformerFactory.newInstance().newTransformer()
                if (indent) {
                    // INDENT turns on line breaks and the extra property sets four spaces per
                    // level; with indent false the transformer's default unindented output is
                    // kept.
                    transformer.setOutputProperty(OutputKeys.INDENT, "yes")
                    transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4")
                }
                // The bytes are copied out before use closes the stream, and closing a
                // ByteArrayOutputStream does not affect the array already taken.
                ByteArrayOutputStream().use { bos ->
                    transformer.transform(DOMSource(dom), StreamResult(bos))
                    data = bos.toByteArray()
                }
            } catch (t: Exception) {
                // Transformation failures are tagged with a Source different from the outer catch,
                // so the report shows which stage failed; the properties record only whether each
                // model was present.
                val properties = mutableMapOf(
                        "Source" to "Transform DOM to byte array",
                        "Sender" to sender,
                        "Receiver" to receiver,
                        "OldModel" to (oldModel != null).toString(),
                        "NewModel" to (newModel != null).toString()
                )

                // Each present model is attached as a text dump named old-model.txt or
                // new-model.txt.
                val attachments = ArrayList<ErrorAttachmentLog>()
                if (oldModel != null) {
                    attachments.add(serialize(oldModel, "old-model.txt"))
                }
                if (newModel != null) {
                    attachments.add(serialize(newModel, "new-model.txt"))
                }

                CrashesHelper.logError(t, properties, *attachments.toTypedArray())
                // Returning here keeps the outer catch from reporting the same failure a second
                // time.
                return null
            }
            return data
        } catch (t: Exception) {
            // Reached when creating the builder or filling the DOM throws; it sends the same
            // properties and attachments as the inner catch, but with a different Source.
            val properties = mutableMapOf(
                    "Source" to "Transform DOM",
                    "Sender" to sender,
                    "Receiver" to receiver,
                    "OldModel" to (oldModel != null).toString(),
                    "NewModel" to (newModel != null).toString()
            )

            val attachments = ArrayList<ErrorAttachmentLog>()
            if (oldModel != null) {
                attachments.add(serialize(oldModel, "old-model.txt"))
            }
            if (newModel != null) {
                attachments.add(serialize(newModel, "new-model.txt"))
            }

            CrashesHelper.logError(t, properties, *attachments.toTypedArray())
            return null
        }
    }

    /**
     * Dumps the model and, when present, its other transaction into one text attachment. The other
     * transaction's lines carry the Other. prefix, so Other.ID= follows the main block.
     */
    private fun serialize(model: TransactionModel, filename: String): ErrorAttachmentLog {
        // 1000 is only the initial capacity; the builder grows as needed.
        val builder = StringBuilder(1000)
        serialize(model, builder, "")
        if (model.otherTransaction != null) {
            serialize(model.otherTransaction!!, builder, "Other.")
        }

        return ErrorAttachmentLog.attachmentWithText(builder.toString(), filename)
    }

    /**
     * Writes one key=value line per field, each ended with CRLF; StringBuilder.append writes a
     * null field as the text null.
     */
    private fun serialize(model: TransactionModel, builder: StringBuilder, prefix: String) {
        builder.append(prefix).append("ID=")            .append(model.ID)            .append("\r\n")
        builder.append(prefix).append("Account=")       .append(model.account)       .append("\r\n")
        builder.append(prefix).append("Date=")          .append(model.date)          .append("\r\n")
        builder.append(prefix).append("Receiver=")      .append(model.receiver)      .append("\r\n")
        builder.append(prefix).append("Amount=")        .append(model.amount)        .append("\r\n")
        builder.append(prefix).append("Category=")      .append(model.category)      .append("\r\n")
        builder.append(prefix).append("Project=")       .append(model.project)       .append("\r\n")
        builder.append(prefix).append("Memo=")          .append(model.memo)          .append("\r\n")
        builder.append(prefix).append("Number=")        .append(model.number)        .append("\r\n")
        builder.append(prefix).append("IsConfirmed=")   .append(model.IsConfirmed)   .append("\r\n")
        builder.append(prefix).append("Contact=")       .append(model.contact)       .append("\r\n")

        // Splits
        if (model.splits != null && model.splits!!.isNotEmpty()) {
            for (split in model.splits!!) {
                // The label is the split's list position, so the first split produces keys such as
                // Split0.ID and Split0.Amount.
                val i = model.splits!!.indexOf(split).toString()
                builder.append(prefix).append("Split").append(i).append(".ID=")        .append(split.ID)        .append("\r\n")
                builder.append(prefix).append("Split").append(i).append(".Amount=")    .append(split.amount)    .append("\r\n")
                builder.append(prefix).append("Split").append(i).append(".Category=")  .append(split.category)  .append("\r\n")
                builder.append(prefix).append("Split").append(i).append(".Project =")  .append(split.project)   .append("\r\n")
                builder.append(prefix).append("Split").append(i).append(".Memo=")      .append(split.memo)      .append("\r\n")
            }
        }

        // Position
        if (model.position != null) {
            builder.append(prefix).append("Position.ID=")               .append(model.position!!.ID)               .append("\r\n")
            builder.append(prefix).append("Position.Latitude=")         .append(model.position!!.latitude)         .append("\r\n")
            builder.append(prefix).append("Position.Longitude=")        .append(model.position!!.longitude)        .append("\r\n")
            builder.append(prefix).append("Position.Accuracy=")         .append(model.position!!.accuracy)         .append("\r\n")
            builder.append(prefix).append("Position.Altitude=")         .append(model.position!!.altitude)         .append("\r\n")
            builder.append(prefix).append("Position.AltitudeAccuracy=") .append(model.position!!.altitudeAccuracy) .append("\r\n")
            builder.append(prefix).append("Position.Source=")           .append(model.position!!.source)           .append("\r\n")
        }

        // Tags
        if (model.tags != null && model.tags!!.isNotEmpty()) {
            // All tags share one line joined by commas, such as Tags=food,travel, whereas the XML
            // gives each tag its own element.
            builder.append(prefix).append("Tags=").append(model.tags!!.joinToString(",")).append("\r\n")
        }
    }

    /**
     * Writes the body into element, then a nested OtherTransaction holding only the linked
     * transaction's body, so any link inside that one is not written.
     */
    private fun writeTransactionToDOM(dom: Document, element: Element, model: TransactionModel) {
        writeTransactionBodyToDOM(dom, element, model)
        if (model.otherTransaction != null) {
            val otherElement = dom.createElement("OtherTransaction")
            element.appendChild(otherElement)
            writeTransactionBodyToDOM(dom, otherElement, model.otherTransaction)
        }
    }

    /**
     * Optional fields get an element only when non-null. ID, Account, Date, Amount and IsConfirmed
     * always get an element.
     */
    private fun writeTransactionBodyToDOM(dom: Document, element: Element, model: TransactionModel?) {
        element.appendChild(createElement(dom, "ID", model!!.ID))
        element.appendChild(createElement(dom, "Account", model.account))
        element.appendChild(createElement(dom, "Date", model.date))
        if (model.receiver != null)
            element.appendChild(createElement(dom, "Receiver", model.receiver))
        element.appendChild(createElement(dom, "Amount", model.amount))
        if (model.category != null)
            element.appendChild(createElement(dom, "Category", model.category))
        if (model.project != null)
            element.appendChild(createElement(dom, "Project", model.project))
        if (model.memo != null)
            element.appendChild(createElement(dom, "Memo", model.memo))
        if (model.number != null)
            element.appendChild(createElement(dom, "Number", model.number))
        // The flag is written as the literal text true or false.
        element.appendChild(createElement(dom, "IsConfirmed", if (model.IsConfirmed) "true" else "false"))
        if (model.contact != null)
            element.appendChild(createElement(dom, "Contact", model.contact))

        // Splits
        if (model.splits != null) {
            // Only null skips Splits; an empty list still yields an empty Splits element, unlike
            // the text dump, which skips empty lists.
            val splitsElement = dom.createElement("Splits")
            element.appendChild(splitsElement)
            for (i in model.splits!!.indices) {
                val splitElement = dom.createElement("Split")
                // Each split becomes a Split child in list order.
                splitsElement.appendChild(splitElement)
                writeSplitToDOM(dom, splitElement, model.splits!![i])
            }
        }

        // Position
        if (model.position != null) {
            // The caller has just checked position for null, which the !! inside
            // writeLocationToDOM relies on.
            val positionElement = dom.createElement("Position")
            element.appendChild(positionElement)
            writeLocationToDOM(dom, positionElement, model.position)
        }

        // Tags
        if (model.tags != null) {
            // Each tag becomes its own element named string, and an empty list still yields an
            // empty Tags element.
            val tagsElement = dom.createElement("Tags")
            element.appendChild(tagsElement)
            for (tag in model.tags!!)
                tagsElement.appendChild(createElement(dom, "string", tag))
        }
    }

    /**
     * ID and Amount are always written; Category, Project and Memo only when non-null.
     */
    private fun writeSplitToDOM(dom: Document, element: Element, model: SplitModel) {
        element.appendChild(createElement(dom, "ID", model.ID))
        element.appendChild(createElement(dom, "Amount", model.amount))
        if (model.category != null)
            element.appendChild(createElement(dom, "Category", model.category))
        if (model.project != null)
            element.appendChild(createElement(dom, "Project", model.project))
        if (model.memo != null)
            element.appendChild(createElement(dom, "Memo", model.memo))
    }

    /**
     * ID, Latitude, Longitude, Accuracy and Source are always written; Altitude and
     * AltitudeAccuracy only when non-null.
     */
    private fun writeLocationToDOM(dom: Document, element: Element, model: LocationModel?) {
        element.appendChild(createElement(dom, "ID", model!!.ID))
        element.appendChild(createElement(dom, "Latitude", model.latitude))
        element.appendChild(createElement(dom, "Longitude", model.longitude))
        element.appendChild(createElement(dom, "Accuracy", model.accuracy))
        if (model.altitude != null)
            element.appendChild(createElement(dom, "Altitude", model.altitude))
        if (model.altitudeAccuracy != null)
            element.appendChild(createElement(dom, "AltitudeAccuracy", model.altitudeAccuracy))
        element.appendChild(createElement(dom, "Source", model.source))
    }

    /**
     * Under DOM rules, a null value leaves the element with no text child, so it serializes as an
     * empty element such as <Memo/>. The transformer escapes special characters in the text on
     * output.
     */
    private fun createElement(dom: Document, elementName: String, elementValue: String?): Element {
        val element = dom.createElement(elementName)
        element.textContent = elementValue
        return element
    }
}
