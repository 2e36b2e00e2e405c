// Stands in for the app's own server: the in-memory state (seeded from seed.json) and the helpers
// the REST paths and socket events share.
'use strict';
const fs = require('fs');
const path = require('path');
const zlib = require('zlib');
const crypto = require('crypto');

const seed = JSON.parse(fs.readFileSync(path.join(__dirname, 'seed.json'), 'utf8'));
const state = {};

class Fail extends Error {
  constructor(message) { super(typeof message === 'string' ? message : message.en); this.message = message; }
}
const no = m => { throw new Fail(m); };
const num = v => { const n = parseFloat(v); return Number.isFinite(n) ? n : 0; };
const str = v => (v === undefined || v === null ? '' : String(v)).trim();
const bool = v => v === true || v === 'true' || v === '1';
const now = () => new Date().toISOString().slice(0, 16).replace('T', ' ');
const round = (n, d = 2) => Math.round(n * 10 ** d) / 10 ** d;
const nextId = k => (state.seq[k] = (state.seq[k] || 0) + 1);

function reset() {
  const s = JSON.parse(JSON.stringify(seed));
  for (const k of Object.keys(state)) delete state[k];
  Object.assign(state, {
    settings: s.settings, pages: s.pages, countries: s.countries, intro: s.intro, categories: s.categories,
    ads: s.ads, orderSlider: s.orderSlider, bottomAd: s.bottomAd, coupons: s.coupons, reasons: s.reasons, stores: s.stores, places: s.places,
    users: s.users.map(newUser), tokens: {}, orders: [], bids: [], conversations: [], tickets: [], contacts: [],
    topups: [], events: [], files: {}, seq: { user: 100, order: 0, bid: 0, conversation: 0, message: 0, notification: 0, ticket: 0, review: 100, address: 0, file: 0 },
  });
}

function newUser(u) {
  return Object.assign({
    id: 0, name: '', phone: '', email: '', password: '', country_iso: '', city_id: 0, gender: '', avatar: '/img/user.png',
    device_id: '', delegate: 'false', active: 'false', code: '', balance: 0, points: 0, lat: 0, lng: 0,
    show_ads: 'true', near_orders_notify: 'true', orders_notify: 'true', date: now(), addresses: [],
    notifications: [], reviews: [], closedAds: [], coupon: null, usedCoupons: [], time_zone: 'Asia/Riyadh',
  }, u);
}

const users = {
  byId: id => state.users.find(u => u.id === id),
  byPhone: p => state.users.find(u => u.phone === str(p)),
  byToken: t => (t && state.tokens[t] ? users.byId(state.tokens[t]) : undefined),
  rate: u => (u.reviews.length ? round(u.reviews.reduce((a, r) => a + r.rate, 0) / u.reviews.length, 1) : 0),
};

// Great-circle distance in km.
function km(lat1, lng1, lat2, lng2) {
  const r = x => (x * Math.PI) / 180;
  const a = Math.sin(r(lat2 - lat1) / 2) ** 2 + Math.cos(r(lat1)) * Math.cos(r(lat2)) * Math.sin(r(lng2 - lng1) / 2) ** 2;
  return round(12742 * Math.asin(Math.sqrt(Math.min(1, a))));
}

// A notification in the user's list (what a push would carry).
function notify(userId, key, text, extra = {}) {
  const u = users.byId(userId);
  if (!u) return;
  u.notifications.unshift(Object.assign({ id: nextId('notification'), key, title: { en: 'Notification', ar: 'إشعار' }, text, date: now(), image: '',
    order_id: 0, conversation_id: 0, order_status: '', data: { place_id: 0, bid_id: '' }, read: false }, extra));
}

// Keep an uploaded part in memory; returns its name.
function keep(file) {
  const ext = path.extname(file.originalname || '').replace(/[^.\w]/g, '') || (/image/.test(file.mimetype) ? '.jpg' : '.bin');
  const name = `${Date.now().toString(36)}${nextId('file')}${crypto.randomBytes(3).toString('hex')}${ext}`;
  state.files[name] = { buf: file.buffer, type: file.mimetype, size: file.size, field: file.fieldname };
  return name;
}

// The reply as the asker sees it: {en, ar} pairs in the asker's language, own paths absolute.
function out(v, ctx) {
  if (Array.isArray(v)) return v.map(x => out(x, ctx));
  if (typeof v === 'string') return /^\/(img|uploads|chatuploads|qr)\//.test(v) ? ctx.base + v : v;
  if (!v || typeof v !== 'object') return v;
  const keys = Object.keys(v);
  if (keys.length === 2 && 'en' in v && 'ar' in v) return v[ctx.lang];
  const o = {};
  for (const k of keys) o[k] = out(v[k], ctx);
  return o;
}
const tr = (v, lang) => (v && typeof v === 'object' && 'en' in v ? v[lang] : v);

// A small plain PNG (48x48, one colour taken from the name).
const crcTable = Array.from({ length: 256 }, (_, n) => { let c = n; for (let k = 0; k < 8; k++) c = c & 1 ? 0xedb88320 ^ (c >>> 1) : c >>> 1; return c >>> 0; });
const crc = b => { let c = 0xffffffff; for (const x of b) c = crcTable[(c ^ x) & 0xff] ^ (c >>> 8); return (c ^ 0xffffffff) >>> 0; };
function chunk(type, data) {
  const len = Buffer.alloc(4); len.writeUInt32BE(data.length);
  const body = Buffer.concat([Buffer.from(type), data]);
  const c = Buffer.alloc(4); c.writeUInt32BE(crc(body));
  return Buffer.concat([len, body, c]);
}
function png(name, size = 48) {
  const h = crypto.createHash('md5').update(String(name)).digest();
  const ihdr = Buffer.alloc(13); ihdr.writeUInt32BE(size, 0); ihdr.writeUInt32BE(size, 4); ihdr[8] = 8; ihdr[9] = 2;
  const row = Buffer.concat([Buffer.from([0]), Buffer.concat(Array(size).fill(Buffer.from([h[0], h[1], h[2]])))]);
  return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]), chunk('IHDR', ihdr),
    chunk('IDAT', zlib.deflateSync(Buffer.concat(Array(size).fill(row)))), chunk('IEND', Buffer.alloc(0))]);
}


module.exports = { state, reset, Fail, no, num, str, bool, now, round, nextId, newUser, users, km, notify, keep, out, tr, png };
