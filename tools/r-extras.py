#!/usr/bin/env python3
"""Puts back into the generated R classes the framework attributes that tools/aapt1-res.py took
out of the libraries' <declare-styleable>s (see styleable-extras.txt), with the ids that the
runtime framework gives them, so that library code reading R.styleable.X_android_y finds them.
Usage: r-extras.py EXTRAS ANDROID_ALL_JAR R_DIR
"""
import os, re, subprocess, sys

extras = [l.split() for l in open(sys.argv[1]) if l.strip()]
if not extras:
    sys.exit(0)
out = subprocess.run(['javap', '-constants', '-cp', sys.argv[2], 'android.R$attr'],
                     capture_output=True, text=True, check=True).stdout
ids = dict(re.findall(r'int (\w+) = (-?\d+);', out))

for root, _, files in os.walk(sys.argv[3]):
    for f in files:
        if f != 'R.java':
            continue
        path = os.path.join(root, f)
        text = open(path).read()
        for _, styleable, attr in extras:
            m = re.search(r'(public static final int\[\] %s = \{)(.*?)(\};)' % styleable, text, re.S)
            if not m or attr not in ids:
                continue
            values = [int(v, 0) for v in re.findall(r'0x[0-9a-fA-F]+|\d+', m.group(2))]
            block_end = text.find('public static final int[]', m.end())
            block_end = len(text) if block_end < 0 else block_end
            block = text[m.end():block_end]
            fields = re.findall(r'public static final int %s_(\w+) = (\d+);' % styleable, block)
            if any(n == 'android_' + attr for n, _ in fields):
                continue
            named = [(n, values[int(i)]) for n, i in fields]
            named.append(('android_' + attr, int(ids[attr])))
            named.sort(key=lambda p: p[1])
            array = m.group(1) + '\n            ' + ', '.join('0x%08x' % v for _, v in named) + '\n        ' + m.group(3)
            new_block = block
            for n, _ in fields:
                new_block = re.sub(r'(public static final int %s_%s = )\d+;' % (styleable, n),
                                   lambda mm, n=n: mm.group(1) + str([p[0] for p in named].index(n)) + ';', new_block)
            new_block = new_block.rstrip() + '\n        public static final int %s_android_%s = %d;\n    ' % (
                styleable, attr, [p[0] for p in named].index('android_' + attr))
            text = text[:m.start()] + array + new_block + text[block_end:]
        open(path, 'w').write(text)
