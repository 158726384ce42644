#!/usr/bin/env python3
"""Lists every literal resource id field (0x7f.. / 213.. values, an int or an int[] element) of a
source file that the build compiles (not on kept-out.txt) that a built class other than its holder
reads (a field reference in its class file), and whose value no <public> entry in
src/main/res/values pins: each such number lands on whatever resource aapt puts there.
Usage, after a build: python3 tools/unpinned-ids.py [ROOT] [--all]
Each line: the value, the field, where the last build's R puts it (now=), its pin, its readers;
--all lists the pinned ones too."""
import os, re, struct, sys, glob, collections
args = [a for a in sys.argv[1:] if a != '--all']
repo = args[0] if args else '.'; show_all = '--all' in sys.argv
src = os.path.join(repo, 'src/main/java')
kept = {l.strip() for l in open(os.path.join(repo, 'kept-out.txt')) if l.strip()}
LIT = r'(0x7f[0-9a-fA-F]{6}|21[34]\d{7})'
# int fields (set where declared or in a static block) and int[] fields holding literals
FIELD = re.compile(r'(?:public\s+static\s+(?:final\s+)?int\s+|^\s*)(\w+)\s*=\s*' + LIT + r'\s*;', re.M)
ARRAY = re.compile(r'static\s+(?:final\s+)?int\s*\[\]\s*(\w+)\s*=\s*(?:new\s+int\s*\[\]\s*)?\{([^}]*)\}')
fields = {}  # (internal class, name) -> (value, file, line)
for root, _, files in os.walk(src):
    for f in files:
        if not f.endswith('.java'): continue
        rel = os.path.relpath(os.path.join(root, f), src)
        if rel in kept: continue
        text = open(os.path.join(root, f), encoding='utf-8').read()
        if not re.search(LIT, text): continue
        pkg = re.search(r'^package\s+([\w.]+)', text, re.M)
        cls = (pkg.group(1).replace('.', '/') + '/' if pkg else '') + f[:-5]
        for m in FIELD.finditer(text):
            fields[(cls, m.group(1))] = (int(m.group(2), 0), rel, text.count('\n', 0, m.start()) + 1)
        for m in ARRAY.finditer(text):
            for j, v in enumerate(re.findall(LIT, m.group(2))):
                fields[(cls, m.group(1), j)] = (int(v, 0), rel, text.count('\n', 0, m.start()) + 1)

def fieldrefs(path):
    d = open(path, 'rb').read()
    n = struct.unpack('>H', d[8:10])[0]; i = 10; cp = [None] * n; k = 1
    while k < n:
        t = d[i]
        if t == 1:
            ln = struct.unpack('>H', d[i+1:i+3])[0]; cp[k] = d[i+3:i+3+ln].decode('utf-8', 'replace'); i += 3 + ln
        elif t in (3, 4): i += 5
        elif t in (5, 6): i += 9; k += 1
        elif t in (7, 8, 16, 19, 20): cp[k] = ('c', struct.unpack('>H', d[i+1:i+3])[0]); i += 3
        elif t in (9, 10, 11, 12, 17, 18):
            a, b = struct.unpack('>HH', d[i+1:i+5]); cp[k] = ('f' if t == 9 else 'n' if t == 12 else 'x', a, b); i += 5
        elif t == 15: i += 4
        else: raise ValueError(path)
        k += 1
    this = cp[cp[struct.unpack('>H', d[i+2:i+4])[0]][1]]
    out = []
    for e in cp:
        if isinstance(e, tuple) and e[0] == 'f':
            c = cp[cp[e[1]][1]]; nt = cp[e[2]]; out.append((c, cp[nt[1]]))
    return this, out

aar = os.path.join(repo, 'target/aar-classes')
readers = collections.defaultdict(set)
byname = collections.defaultdict(list)
for k in fields: byname[k[:2]].append(k)
for path in glob.glob(os.path.join(repo, 'target/classes/**/*.class'), recursive=True):
    rel = os.path.relpath(path, os.path.join(repo, 'target/classes'))
    if os.path.exists(os.path.join(aar, rel)): continue
    this, refs = fieldrefs(path)
    outer = this.split('$')[0]
    for c, n in refs:
        if outer != c:
            for k in byname.get((c, n), ()): readers[k].add(this)

pinned = {}
for f in glob.glob(os.path.join(repo, 'src/main/res/values*/*.xml')):
    for m in re.finditer(r'<public\s+([^>]*)/>', open(f, encoding='utf-8').read()):
        a = dict(re.findall(r'(\w+)="([^"]*)"', m.group(1)))
        if 'id' in a: pinned[int(a['id'], 16)] = (a['type'], a['name'], os.path.basename(f))
# where each value lands now (the R of the last build)
landed = {}
rj = os.path.join(repo, 'target/aapt/r/com/zenbefen/android/R.java')
if os.path.exists(rj):
    typ = None
    for line in open(rj):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m: typ = m.group(1)
        m = re.match(r'\s*public static final int (\w+)=(0x[0-9a-f]+);', line)
        if m: landed[int(m.group(2), 16)] = typ + '/' + m.group(1)
read = [k for k in fields if readers.get(k)]
print('literal-id fields in built files: %d; read by built classes: %d' % (len(fields), len(read)), file=sys.stderr)
rows = []
for k in sorted(read, key=lambda k: fields[k][0]):
    v, rel, ln = fields[k]
    p = pinned.get(v)
    if p and not show_all: continue
    rows.append('0x%08x %s.%s%s (%s:%d) now=%s pinned=%s readers=%s' % (
        v, k[0].replace('/', '.'), k[1], '[%d]' % k[2] if len(k) > 2 else '', rel, ln, landed.get(v, '-'), '/'.join(p[:2]) if p else '-',
        ','.join(sorted(r.replace('/', '.') for r in readers[k]))))
print('\n'.join(rows)); print('unpinned: %d' % sum(1 for k in read if fields[k][0] not in pinned), file=sys.stderr)
