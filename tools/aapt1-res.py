#!/usr/bin/env python3
"""Rewrites the libraries' resources into the form that Debian's aapt (version 1) reads.

The AARs are built by aapt2, whose resource files use forms that aapt 1 rejects, and they name
framework resources newer than the framework that aapt links against (API 29). For each library
res/ folder given, this writes a copy beside it (res-aapt1/) where:
  - a <dimen> given in percent becomes an <item type="dimen" format="fraction">;
  - <id name="x"/> becomes <item type="id" name="x"/>;
  - <macro> definitions are dropped and each @macro/name reference is replaced by its value;
  - an attribute named twice in one <declare-styleable> is kept once, a framework one without
    a format of its own;
  - @id/x in a layout becomes @+id/x, since aapt 1 reads no id before its definition;
  - a folder for API 30 or later (-v30, -v31, ...) is left out: it only applies on newer devices;
  - an android: attribute, style item or reference that the API 29 framework lacks is left out.
    Where a <declare-styleable> loses such an attribute, its name goes to styleable-extras.txt,
    and tools/r-extras.py puts it back into the generated R class with its real framework id, so
    that the library code that reads it finds its index.
Usage: aapt1-res.py FRAMEWORK_NAMES_FILE OUT_EXTRAS RES_DIR...
"""
import os, re, sys, shutil

fw_names = set()
for line in open(sys.argv[1]):
    m = re.search(r'android:(\w+)/(\S+?):', line)
    if m:
        fw_names.add((m.group(1), m.group(2)))
fw_attrs = {n for t, n in fw_names if t == 'attr'}
extras_out = sys.argv[2]
res_dirs = sys.argv[3:]

QUAL_API = re.compile(r'-v(\d+)(?:$|-)')
MACRO_DEF = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)
extras = []

# Macros are defined once and used anywhere, so they are gathered first.
macros = {}
for res in res_dirs:
    for d in os.listdir(res):
        if d.startswith('values'):
            for f in os.listdir(os.path.join(res, d)):
                text = open(os.path.join(res, d, f), encoding='utf-8').read()
                for name, value in MACRO_DEF.findall(text):
                    macros[name] = value.strip()

def expand_macros(text):
    for _ in range(5):
        new = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
        if new == text:
            break
        text = new
    return text

def known_ref(ref):
    # ?android:attr/x, ?android:x, @android:type/x
    m = re.match(r'[?@]\*?android:(?:(\w+)/)?([\w.]+)', ref)
    if not m:
        return True
    t, n = m.group(1) or 'attr', m.group(2)
    if ref.startswith('?'):
        return n in fw_attrs
    return (t, n) in fw_names or t == 'id'

def fix_values(text, lib):
    text = MACRO_DEF.sub('', text)
    text = expand_macros(text)
    text = re.sub(r'<dimen\s+name="([^"]+)"\s*>([\d.]+%)</dimen>', r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)

    def styleable(m):
        name, body = m.group(1), m.group(2)
        seen = set()
        def attr(am):
            full = am.group(0)
            an = re.search(r'\bname="([^"]+)"', full).group(1)
            if an in seen:
                return ''
            seen.add(an)
            if an.startswith('android:') and an[8:] not in fw_attrs:
                extras.append(f'{lib} {name} {an[8:]}')
                return ''
            if an.startswith('android:'):
                return f'<attr name="{an}"/>'
            return full
        body = re.sub(r'<attr\b[^>]*?(?:/>|>.*?</attr>)', attr, body, flags=re.S)
        return f'<declare-styleable name="{name}">{body}</declare-styleable>'
    text = re.sub(r'<declare-styleable\s+name="([^"]+)"\s*>(.*?)</declare-styleable>', styleable, text, flags=re.S)

    def item(m):
        full, name, value = m.group(0), m.group(1), m.group(2)
        if name.startswith('android:') and name[8:] not in fw_attrs:
            return ''
        if not known_ref(value.strip()):
            return ''
        return full
    text = re.sub(r'<item\s+name="([^"]+)"\s*>(.*?)</item>', item, text, flags=re.S)
    # Whole values that point at framework resources the old framework lacks.
    def value_el(m):
        return m.group(0) if known_ref(m.group(2).strip()) else ''
    text = re.sub(r'<(color|dimen|integer|bool|string|drawable)\s+name="[^"]+"[^>]*>(.*?)</\1>', value_el, text, flags=re.S)
    return text

def fix_xml(text):
    text = expand_macros(text)
    text = text.replace('"@id/', '"@+id/')
    def attr(m):
        name, value = m.group(1), m.group(2)
        if name not in fw_attrs:
            return ''
        if not known_ref(value):
            return ''
        return m.group(0)
    text = re.sub(r'\s+android:(\w+)="([^"]*)"', attr, text)
    def other_ref(m):
        return m.group(0) if known_ref(m.group(2)) else ''
    text = re.sub(r'\s+([\w]+:\w+)="([?@]\*?android:[^"]*)"', other_ref, text)
    return text

for res in res_dirs:
    out = os.path.join(os.path.dirname(res.rstrip('/')), 'res-aapt1')
    lib = os.path.basename(os.path.dirname(res.rstrip('/')))
    shutil.rmtree(out, ignore_errors=True)
    for d in sorted(os.listdir(res)):
        m = QUAL_API.search(d)
        if m and int(m.group(1)) > 29:
            continue
        os.makedirs(os.path.join(out, d), exist_ok=True)
        for f in os.listdir(os.path.join(res, d)):
            src, dst = os.path.join(res, d, f), os.path.join(out, d, f)
            if f.endswith('.xml'):
                text = open(src, encoding='utf-8').read()
                text = fix_values(text, lib) if d.startswith('values') else fix_xml(text)
                open(dst, 'w', encoding='utf-8').write(text)
            else:
                shutil.copyfile(src, dst)

with open(extras_out, 'w') as f:
    f.write('\n'.join(sorted(set(extras))) + '\n')
