// Stands in for the app's own server: the socket.io events (adduser, addtracker, updatelocation,
// sendmessage -> "message", createOrder, newRate -> events; trackorder to trackers).
'use strict';
const { state, num, str, now, users, notify } = require('./state');
const api = require('./api');

// The app emits JSONObjects; accept a JSON string too.
const body = d => { if (typeof d === 'string') { try { return JSON.parse(d); } catch (e) { return {}; } } return d || {}; };
const pick = (d, ...keys) => { for (const k of keys) if (d[k] !== undefined && d[k] !== null) return d[k]; return undefined; };

function attach(io) {
  io.on('connection', socket => {
    const me = id => { if (num(id)) { socket.data.userId = num(id); socket.join(`user:${num(id)}`); } };

    socket.on('adduser', d => {
      d = body(d);
      me(d.client);
      if (num(d.conversation)) socket.join(`conv:${num(d.conversation)}`);
    });

    // user_id is the delegate being followed, tracker_id the one who follows.
    socket.on('addtracker', d => {
      d = body(d);
      me(d.tracker_id);
      if (num(d.user_id)) socket.join(`track:${num(d.user_id)}`);
    });

    socket.on('updatelocation', d => {
      d = body(d);
      const id = num(pick(d, 'delegate_id', 'user_id')) || socket.data.userId;
      const lat = num(d.lat), lng = num(pick(d, 'lng', 'lang', 'long'));
      const u = users.byId(id);
      if (!u) return;
      Object.assign(u, { lat, lng });
      io.to(`track:${id}`).emit('trackorder', { lat, lng, lang: lng, delegate_id: id });
    });

    socket.on('sendmessage', d => {
      d = body(d);
      const c = api.conv(pick(d, 'conversation_id', 'conversationId', 'conversation'));
      const sender = num(pick(d, 'sender_id', 'senderId', 'sender')) || socket.data.userId;
      if (!c || (c.client_id !== sender && c.provider_id !== sender)) return socket.emit('socketerror', { message: 'not in this conversation' });
      const content = str(pick(d, 'message', 'content', 'msg'));
      if (!content) return;
      me(sender);
      socket.join(`conv:${c.id}`);
      const type = str(d.type) || 'text';
      api.postMessage(c, sender, type, content, io, `http://${socket.handshake.headers.host}`);
      const other = c.client_id === sender ? c.provider_id : c.client_id;
      if (!io.sockets.adapter.rooms.get(`conv:${c.id}`) || ![...io.sockets.adapter.rooms.get(`conv:${c.id}`)].some(s => io.sockets.sockets.get(s)?.data.userId === other))
        notify(other, 'new_message', { en: 'New message', ar: 'رسالة جديدة' }, { conversation_id: c.id, order_id: c.order_id });
    });

    // A store's order and rating signals: kept as events with what they refer to.
    for (const ev of ['createOrder', 'newRate']) socket.on(ev, d => {
      d = body(d);
      const s = state.stores.find(x => x.id === num(d.store_id) || x.branches.some(b => b.id === num(d.store_id)));
      state.events.push({ event: ev, store_id: num(d.store_id), known: !!s, user_id: socket.data.userId || 0, reviews: s ? s.reviews.length : 0,
        open_orders: state.orders.filter(o => o.store_id === num(d.store_id) && o.status === 'open').length, date: now() });
      io.to(`store:${num(d.store_id)}`).emit(ev, d);
    });
  });
}

module.exports = { attach };
