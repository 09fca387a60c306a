// userData {thoughtJournal, beliefExperiments, comfortZoneChallenges, facingFears, goals, checkIn: 0|1,
// start, end: epoch seconds} -> Base64 of a ZIP with one CSV per chosen class, holding the signed-in
// user's own rows from the start day through the end day (end is the start of the last day).
const zlib = require('zlib');

// [flag, class, CSV name, date field in epoch seconds (else createdAt), columns]
const tables = [
  ['thoughtJournal', 'ThoughtJournalEntries', 'thought_journal', null, ['worry', 'thinkingTraps', 'balancedThought']],
  ['beliefExperiments', 'BeliefExperiments', 'belief_experiments', null, ['category', 'worryUnderTest', 'prediction',
    'dueDateTimeStamp', 'completedDateTimeStamp', 'whatHappened', 'result', 'reflect']],
  ['comfortZoneChallenges', 'ComfortZoneChallenges', 'comfort_zone_challenges', null, ['categoryId', 'challengeId', 'completedCount']],
  ['facingFears', 'Fears', 'facing_fears', null, ['fear', 'fearLadder', 'completedTimeStamp']],
  ['goals', 'Goals', 'goals', null, ['content', 'scheduledTimestamp', 'completedTimestamp']],
  ['checkIn', 'CheckIns', 'check_in', 'timestamp', ['moodLevel', 'anxietyLevel', 'symptoms', 'comments']],
];

const cell = value => `"${String(value ?? '').replace(/"/g, '""')}"`;

Parse.Cloud.define('userData', async request => {
  const start = Number(request.params.start);
  const end = Number(request.params.end) + 24 * 3600;
  const sessionToken = request.user.getSessionToken();
  const day = new Date().toISOString().slice(0, 10);
  const files = [];
  for (const [flag, className, name, dateField, columns] of tables) {
    if (Number(request.params[flag]) !== 1) continue;
    const query = new Parse.Query(className).equalTo('user', request.user);
    if (dateField) query.greaterThanOrEqualTo(dateField, start).lessThan(dateField, end);
    else query.greaterThanOrEqualTo('createdAt', new Date(start * 1000)).lessThan('createdAt', new Date(end * 1000));
    const rows = await query.ascending(dateField || 'createdAt').limit(10000).find({ sessionToken });
    const lines = [['date', ...columns].join(',')].concat(rows.map(row => {
      const date = dateField ? new Date(row.get(dateField) * 1000) : row.createdAt;
      return [date.toISOString(), ...columns.map(c => row.get(c))].map(cell).join(',');
    }));
    files.push({ name: `${name}_${day}.csv`, data: Buffer.from(lines.join('\r\n') + '\r\n') });
  }
  return zip(files).toString('base64');
}, { requireUser: true });

// A ZIP archive of deflated entries (local headers, central directory, end record).
function zip(files) {
  const now = new Date();
  const time = (now.getHours() << 11) | (now.getMinutes() << 5) | (now.getSeconds() >> 1);
  const date = ((now.getFullYear() - 1980) << 9) | ((now.getMonth() + 1) << 5) | now.getDate();
  const parts = [], central = [];
  let offset = 0;
  for (const { name, data } of files) {
    const fileName = Buffer.from(name), body = zlib.deflateRawSync(data), crc = zlib.crc32(data);
    const local = Buffer.alloc(30), entry = Buffer.alloc(46);
    local.writeUInt32LE(0x04034b50, 0);
    entry.writeUInt32LE(0x02014b50, 0);
    entry.writeUInt16LE(20, 4);
    // version, flags, method, time, date, crc, sizes, name length: the same in both headers
    for (const [header, at] of [[local, 4], [entry, 6]]) {
      header.writeUInt16LE(20, at);
      header.writeUInt16LE(8, at + 4);
      header.writeUInt16LE(time, at + 6);
      header.writeUInt16LE(date, at + 8);
      header.writeUInt32LE(crc, at + 10);
      header.writeUInt32LE(body.length, at + 14);
      header.writeUInt32LE(data.length, at + 18);
      header.writeUInt16LE(fileName.length, at + 22);
    }
    entry.writeUInt32LE(offset, 42);
    parts.push(local, fileName, body);
    central.push(entry, fileName);
    offset += local.length + fileName.length + body.length;
  }
  const directory = Buffer.concat(central), endRecord = Buffer.alloc(22);
  endRecord.writeUInt32LE(0x06054b50, 0);
  endRecord.writeUInt16LE(files.length, 8);
  endRecord.writeUInt16LE(files.length, 10);
  endRecord.writeUInt32LE(directory.length, 12);
  endRecord.writeUInt32LE(offset, 16);
  return Buffer.concat([...parts, directory, endRecord]);
}
