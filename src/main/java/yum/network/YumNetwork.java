/*
 * Registers 44 packet types with NetworkManager, one call per type, each passing the packet class
 * together with its static encode, decode and handle methods. The imported packages group these
 * packets into bank, shop, carton box and email features, and the shop package also holds the cash
 * register and price tag messages. The class keeps no state of its own. Its only job is to hand
 * these four pieces to NetworkManager.registerMessage, in the fixed sequence written below.
 */
package yum.network;

import yum.core.network.NetworkManager;
import yum.network.packets.bank.BankCurrencySyncS2C;
import yum.network.packets.bank.BankSyncRequestC2S;
import yum.network.packets.bank.BankSyncS2C;
import yum.network.packets.bank.DepositC2S;
import yum.network.packets.bank.DepositKeyC2S;
import yum.network.packets.bank.OperationResultS2C;
import yum.network.packets.bank.TransferC2S;
import yum.network.packets.bank.TransferNoticeS2C;
import yum.network.packets.bank.WithdrawC2S;
import yum.network.packets.bank.WithdrawCurrencyC2S;
import yum.network.packets.bank.WithdrawKeyC2S;
import yum.network.packets.carton.CartonBoxSetNameC2S;
import yum.network.packets.carton.CartonBoxTakeNamedC2S;
import yum.network.packets.email.EmailDeleteC2S;
import yum.network.packets.email.EmailMarkReadC2S;
import yum.network.packets.email.EmailSendByNameC2S;
import yum.network.packets.email.EmailSendC2S;
import yum.network.packets.email.EmailSyncS2C;
import yum.network.packets.email.RequestEmailSyncC2S;
import yum.network.packets.email.RequestTaskSyncC2S;
import yum.network.packets.email.TaskConfirmC2S;
import yum.network.packets.email.TaskDeliverC2S;
import yum.network.packets.email.TaskRejectC2S;
import yum.network.packets.email.TaskRequestByNameC2S;
import yum.network.packets.email.TaskSyncS2C;
import yum.network.packets.shop.AddListingC2S;
import yum.network.packets.shop.AddListingsWithPricesC2S;
import yum.network.packets.shop.BuyItemPacket;
import yum.network.packets.shop.BuyListingC2S;
import yum.network.packets.shop.CashRegisterAddListingC2S;
import yum.network.packets.shop.CashRegisterCheckoutC2S;
import yum.network.packets.shop.CashRegisterRemoveListingC2S;
import yum.network.packets.shop.CashRegisterSetCursorItemC2S;
import yum.network.packets.shop.CashRegisterSetUiModeC2S;
import yum.network.packets.shop.CashRegisterSyncS2C;
import yum.network.packets.shop.CashRegisterToggleMuteC2S;
import yum.network.packets.shop.DeleteListingC2S;
import yum.network.packets.shop.ListingBulkAddS2C;
import yum.network.packets.shop.ListingDeltaAddS2C;
import yum.network.packets.shop.ListingDeltaRemoveS2C;
import yum.network.packets.shop.ListingsPageS2C;
import yum.network.packets.shop.ListingsSyncS2C;
import yum.network.packets.shop.PricetagSetPriceC2S;
import yum.network.packets.shop.RequestListingsC2S;

/**
 * Holds only the static register method, so there is nothing to construct or configure; the packet
 * classes and NetworkManager carry all the behaviour.
 */
public class YumNetwork {
    /**
     * A packet class is passed to NetworkManager only if it has a line here, so a new packet type
     * needs its class, encode, decode and handle references added in the same form. Each reference
     * must fit the parameter shapes registerMessage declares, or the call does not compile.
     * Entries sit in a fixed sequence, so check how NetworkManager treats that sequence before
     * moving existing lines.
     */
    public static void register() {
        // Bank group: deposit, withdraw and transfer requests, balance and currency sync messages
        // with their request, key and currency withdrawals, and the result and transfer notices.
        // BankPacketHandler constructs and sends BankSyncS2C and BankCurrencySyncS2C, so those two
        // must stay registered.
        NetworkManager.registerMessage(DepositC2S.class, DepositC2S::encode, DepositC2S::decode, DepositC2S::handle);
        NetworkManager.registerMessage(WithdrawC2S.class, WithdrawC2S::encode, WithdrawC2S::decode, WithdrawC2S::handle);
        NetworkManager.registerMessage(TransferC2S.class, TransferC2S::encode, TransferC2S::decode, TransferC2S::handle);
        NetworkManager.registerMessage(BankSyncS2C.class, BankSyncS2C::encode, BankSyncS2C::decode, BankSyncS2C::handle);
        NetworkManager.registerMessage(BankCurrencySyncS2C.class, BankCurrencySyncS2C::encode, BankCurrencySyncS2C::decode, BankCurrencySyncS2C::handle);
        NetworkManager.registerMessage(BankSyncRequestC2S.class, BankSyncRequestC2S::encode, BankSyncRequestC2S::decode, BankSyncRequestC2S::handle);
        NetworkManager.registerMessage(DepositKeyC2S.class, DepositKeyC2S::encode, DepositKeyC2S::decode, DepositKeyC2S::handle);
        NetworkManager.registerMessage(WithdrawKeyC2S.class, WithdrawKeyC2S::encode, WithdrawKeyC2S::decode, WithdrawKeyC2S::handle);
        NetworkManager.registerMessage(WithdrawCurrencyC2S.class, WithdrawCurrencyC2S::encode, WithdrawCurrencyC2S::decode, WithdrawCurrencyC2S::handle);
        NetworkManager.registerMessage(OperationResultS2C.class, OperationResultS2C::encode, OperationResultS2C::decode, OperationResultS2C::handle);
        NetworkManager.registerMessage(TransferNoticeS2C.class, TransferNoticeS2C::encode, TransferNoticeS2C::decode, TransferNoticeS2C::handle);
        // Shop listing group: adding one listing or a batch with prices, buying and deleting a
        // listing, the bulk, delta add, delta remove, page and full sync messages, and the request
        // for listings.
        NetworkManager.registerMessage(AddListingC2S.class, AddListingC2S::encode, AddListingC2S::decode, AddListingC2S::handle);
        NetworkManager.registerMessage(AddListingsWithPricesC2S.class, AddListingsWithPricesC2S::encode, AddListingsWithPricesC2S::decode, AddListingsWithPricesC2S::handle);
        NetworkManager.registerMessage(BuyListingC2S.class, BuyListingC2S::encode, BuyListingC2S::decode, BuyListingC2S::handle);
        NetworkManager.registerMessage(DeleteListingC2S.class, DeleteListingC2S::encode, DeleteListingC2S::decode, DeleteListingC2S::handle);
        NetworkManager.registerMessage(ListingBulkAddS2C.class, ListingBulkAddS2C::encode, ListingBulkAddS2C::decode, ListingBulkAddS2C::handle);
        NetworkManager.registerMessage(ListingDeltaAddS2C.class, ListingDeltaAddS2C::encode, ListingDeltaAddS2C::decode, ListingDeltaAddS2C::handle);
        NetworkManager.registerMessage(ListingDeltaRemoveS2C.class, ListingDeltaRemoveS2C::encode, ListingDeltaRemoveS2C::decode, ListingDeltaRemoveS2C::handle);
        NetworkManager.registerMessage(ListingsPageS2C.class, ListingsPageS2C::encode, ListingsPageS2C::decode, ListingsPageS2C::handle);
        NetworkManager.registerMessage(ListingsSyncS2C.class, ListingsSyncS2C::encode, ListingsSyncS2C::decode, ListingsSyncS2C::handle);
        NetworkManager.registerMessage(RequestListingsC2S.class, RequestListingsC2S::encode, RequestListingsC2S::decode, RequestListingsC2S::handle);
        // Cash register group: adding and removing listings, checkout, cursor item, sync, mute
        // toggle and UI mode, all taken from the shop package.
        NetworkManager.registerMessage(CashRegisterAddListingC2S.class, CashRegisterAddListingC2S::encode, CashRegisterAddListingC2S::decode, CashRegisterAddListingC2S::handle);
        NetworkManager.registerMessage(CashRegisterRemoveListingC2S.class, CashRegisterRemoveListingC2S::encode, CashRegisterRemoveListingC2S::decode, CashRegisterRemoveListingC2S::handle);
        NetworkManager.registerMessage(CashRegisterCheckoutC2S.class, CashRegisterCheckoutC2S::encode, CashRegisterCheckoutC2S::decode, CashRegisterCheckoutC2S::handle);
        NetworkManager.registerMessage(CashRegisterSetCursorItemC2S.class, CashRegisterSetCursorItemC2S::encode, CashRegisterSetCursorItemC2S::decode, CashRegisterSetCursorItemC2S::handle);
        NetworkManager.registerMessage(CashRegisterSyncS2C.class, CashRegisterSyncS2C::encode, CashRegisterSyncS2C::decode, CashRegisterSyncS2C::handle);
        NetworkManager.registerMessage(CashRegisterToggleMuteC2S.class, CashRegisterToggleMuteC2S::encode, CashRegisterToggleMuteC2S::decode, CashRegisterToggleMuteC2S::handle);
        NetworkManager.registerMessage(CashRegisterSetUiModeC2S.class, CashRegisterSetUiModeC2S::encode, CashRegisterSetUiModeC2S::decode, CashRegisterSetUiModeC2S::handle);
        // The single price tag message, also from the shop package, registered between the cash
        // register and carton box groups.
        NetworkManager.registerMessage(PricetagSetPriceC2S.class, PricetagSetPriceC2S::encode, PricetagSetPriceC2S::decode, PricetagSetPriceC2S::handle);
        // Carton box packets whose fields handIndex, name and pos are read by
        // CartonBoxPacketHandler.handleSetName and handleTakeNamed.
        NetworkManager.registerMessage(CartonBoxSetNameC2S.class, CartonBoxSetNameC2S::encode, CartonBoxSetNameC2S::decode, CartonBoxSetNameC2S::handle);
        NetworkManager.registerMessage(CartonBoxTakeNamedC2S.class, CartonBoxTakeNamedC2S::encode, CartonBoxTakeNamedC2S::decode, CartonBoxTakeNamedC2S::handle);
        // BuyItemPacket is the only registered class without a C2S or S2C suffix, so its direction
        // cannot be read from the name here.
        NetworkManager.registerMessage(BuyItemPacket.class, BuyItemPacket::encode, BuyItemPacket::decode, BuyItemPacket::handle);
        // Email group: the sync message, EmailSendC2S and EmailSendByNameC2S, delete, mark read
        // and the sync request.
        NetworkManager.registerMessage(EmailSyncS2C.class, EmailSyncS2C::encode, EmailSyncS2C::decode, EmailSyncS2C::handle);
        NetworkManager.registerMessage(EmailSendC2S.class, EmailSendC2S::encode, EmailSendC2S::decode, EmailSendC2S::handle);
        NetworkManager.registerMessage(EmailSendByNameC2S.class, EmailSendByNameC2S::encode, EmailSendByNameC2S::decode, EmailSendByNameC2S::handle);
        NetworkManager.registerMessage(EmailDeleteC2S.class, EmailDeleteC2S::encode, EmailDeleteC2S::decode, EmailDeleteC2S::handle);
        NetworkManager.registerMessage(EmailMarkReadC2S.class, EmailMarkReadC2S::encode, EmailMarkReadC2S::decode, EmailMarkReadC2S::handle);
        NetworkManager.registerMessage(RequestEmailSyncC2S.class, RequestEmailSyncC2S::encode, RequestEmailSyncC2S::decode, RequestEmailSyncC2S::handle);
        // Task messages come from the same email package but are registered after the email ones.
        // RequestTaskSyncC2S is listed after TaskSyncS2C, while RequestEmailSyncC2S comes after
        // EmailSyncS2C too, so the sequence does not follow a request-then-reply order.
        NetworkManager.registerMessage(TaskRequestByNameC2S.class, TaskRequestByNameC2S::encode, TaskRequestByNameC2S::decode, TaskRequestByNameC2S::handle);
        NetworkManager.registerMessage(TaskDeliverC2S.class, TaskDeliverC2S::encode, TaskDeliverC2S::decode, TaskDeliverC2S::handle);
        NetworkManager.registerMessage(TaskSyncS2C.class, TaskSyncS2C::encode, TaskSyncS2C::decode, TaskSyncS2C::handle);
        NetworkManager.registerMessage(RequestTaskSyncC2S.class, RequestTaskSyncC2S::encode, RequestTaskSyncC2S::decode, RequestTaskSyncC2S::handle);
        NetworkManager.registerMessage(TaskRejectC2S.class, TaskRejectC2S::encode, TaskRejectC2S::decode, TaskRejectC2S::handle);
        NetworkManager.registerMessage(TaskConfirmC2S.class, TaskConfirmC2S::encode, TaskConfirmC2S::decode, TaskConfirmC2S::handle);
    }
}
